/*
 * Plays the welcome screen's two animations: a looping up-and-down bob of the logo image and a
 * Lottie animation loaded from assets. The constructor binds fields through ButterKnife, hides the
 * activity's bottom UI, then starts both animations.
 */
package com.fenvetix.shanghutong.view;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvetix.shanghutong.activity.WelcomeActivity;

public class WelcomeView {

    //引导页动画
    ImageView ivBootPageLogo3;
    LottieAnimationView animationView;
    private ObjectAnimator animatorImg;


    public WelcomeView(WelcomeActivity activity) {
        ButterKnife.bind(this, activity);

        activity.hideBottomUIMenu();

        setAnimation();
    }

    private void setAnimation() {
        // Keyframes run 0 to -20 px and back twice per cycle, so each bob takes about 900 ms of
        // the 1800 ms cycle.
        animatorImg = ObjectAnimator.ofFloat(ivBootPageLogo3, "translationY",
                0.0f, -7.f, -15.f, -20.f, -15.f, -7.f, 0.0f, -7.f, -15.f, -20.f, -15.f, -7.f, 0.0f); // y 轴(y 轴晃动)
        animatorImg.setDuration(1800);// 动画播放时间
        animatorImg.setStartDelay(400);
        animatorImg.setRepeatCount(-1);// 以-1 为 无限循环,0为播放一次
        // A start failure is printed and ignored, so the Lottie animation still plays.
        try {
            animatorImg.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        animationView.invalidate();

        // The images folder is set before the animation JSON so its image assets resolve under
        // lottie/.
        animationView.setImageAssetsFolder("lottie/");
        animationView.setAnimation("welcome.json");
        animationView.playAnimation();
    }

    /**
     * Both the logo animator and the Lottie animation are cancelled here.
     */
    public void clearGif() {
        // Only valid after the constructor, since animatorImg is created in setAnimation.
        animatorImg.cancel();
        animationView.cancelAnimation();
    }
}
