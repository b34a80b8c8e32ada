/*
 * Android launch activity; it adds nothing and inherits all behaviour from its superclass.
 */
package talderia.yy.kl.mm.q;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {

}
