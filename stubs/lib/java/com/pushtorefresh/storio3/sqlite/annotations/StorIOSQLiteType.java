// Stand-in for StorIO's sqlite-annotations StorIOSQLiteType (not served here). The generated
// resolvers are already in the source tree, so only the annotation itself is needed.
package com.pushtorefresh.storio3.sqlite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface StorIOSQLiteType {

    /**
     * Name of the table the annotated model maps to.
     */
    String table();
}
