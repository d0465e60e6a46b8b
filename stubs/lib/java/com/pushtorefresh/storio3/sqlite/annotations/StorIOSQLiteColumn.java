// Stand-in for StorIO's sqlite-annotations StorIOSQLiteColumn (not served here). The generated
// resolvers are already in the source tree, so only the annotation itself is needed.
package com.pushtorefresh.storio3.sqlite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface StorIOSQLiteColumn {

    /**
     * Column name.
     */
    String name();

    /**
     * True for a column that is part of the row's key.
     */
    boolean key() default false;
}
