/*
 * Binds the login screen's two text fields to LoginActivity by looking up their view IDs, and
 * clears them again on unbind. unbind throws if the bindings were already cleared.
 */
package ringo.eco;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.etName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'etName'", EditText.class);
    target.etPass = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'etPass'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPass = null;
  }
}
