// Stand-in for ExplosionField (not served here), a renderer of an explosion effect: the exploded view only
// fades out once and shows again, as a recycled list row must.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class ExplosionField {

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        view.startAnimation(fade);
    }
}
