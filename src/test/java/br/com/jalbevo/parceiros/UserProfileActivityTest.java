/*
 * Fills UserProfileActivity's fields and presses its save menu item. A complete profile finishes
 * the activity, and a new instance shows the saved values. A profile without a phone keeps the
 * activity open and shows a toast. The field helper depends on findViewById inferring
 * InlineTextFormView from its return type.
 */
package br.com.jalbevo.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import apptest.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.jalbevo.parceiros.formview.InlineTextFormView;

@RunWith(AppTestRunner.class)
public class UserProfileActivityTest {

    private static InlineTextFormView field(UserProfileActivity activity, int id) {
        // The generic findViewById casts to the inferred type, so an id of another view type fails
        // with ClassCastException at the caller.
        return activity.findViewById(id);
    }

    @Test
    public void savedProfileIsShownAgain() {
        UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        field(form, R.id.nome_empresa).setText("Padaria Central");
        field(form, R.id.fone_empresa).setText("(11) 3333-4444");
        field(form, R.id.email_empresa).setText("contato@padaria.example");
        field(form, R.id.cidade_empresa).setText("Campinas");
        ((Spinner) form.findViewById(R.id.uf_empresa)).setSelection(24);

        // clickMenuItem sends the menu item to the activity's options handling, as a tap on the
        // toolbar action would.
        shadowOf(form).clickMenuItem(R.id.action_save_perfil);
        assertTrue(form.isFinishing());

        // A new instance holds none of the first one's views, so any value it shows must come back
        // from storage.
        UserProfileActivity shown = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Padaria Central", field(shown, R.id.nome_empresa).getText());
        assertEquals("contato@padaria.example", field(shown, R.id.email_empresa).getText());
        assertEquals("Campinas", field(shown, R.id.cidade_empresa).getText());
        // The state spinner must reopen at the position chosen before saving.
        assertEquals(24, ((Spinner) shown.findViewById(R.id.uf_empresa)).getSelectedItemPosition());
    }

    @Test
    public void profileWithoutPhoneIsNotSaved() {
        UserProfileActivity form = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        field(form, R.id.nome_empresa).setText("Padaria Central");

        shadowOf(form).clickMenuItem(R.id.action_save_perfil);

        // Without a phone the activity does not finish, and the only feedback is the toast checked
        // next.
        assertFalse(form.isFinishing());
        assertEquals("Insira um telefone válido.", ShadowToast.getTextOfLatestToast());
    }
}
