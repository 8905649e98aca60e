/*
 * Shows the splash layout, animates it in, and after a fixed wait opens MainActivity and closes
 * itself. On Lollipop and later the layout stays invisible until its first layout pass, when a
 * circular reveal shows it, and the fade and slide animations start after 1000 ms; on older
 * versions they start after 200 ms. startAnimations then starts a background thread that waits 3.5
 * seconds before the hand-off.
 */
package com.lanlevio.video.modelconverter;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashScreen extends AppCompatActivity {

    Thread splashThread;
    LinearLayout splashLayout;

    int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface for the window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void animateCircularReveal() {

        // The reveal grows from a point 90% across and down the layout: on 1080 by 1920 that is
        // (972, 1728), with a final radius of 1920, the longer side.
        int cx = splashLayout.getWidth() * 9 / 10;
        int cy = splashLayout.getHeight() * 9 / 10;

        float finalRadius = Math.max(splashLayout.getWidth(), splashLayout.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(splashLayout, cx, cy, 0, finalRadius);
        anim.setDuration(500);
        // Made visible just before the start, so the reveal, which begins at radius 0, is what
        // brings it into view.
        splashLayout.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        splashLayout = findViewById(R.id.lin_lay);

        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            //for lollipop or above
            splashLayout.setVisibility(View.INVISIBLE);

            ViewTreeObserver viewTreeObserver = splashLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are zero until layout, so the reveal waits for the first global
                // layout, and the listener removes itself so the reveal runs only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            animateCircularReveal();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            splashLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            splashLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimations();
                }
            }, 1000);
        } else {
            //for before lollipop
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimations();
                }
            }, 200);
        }
    }

    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout l = findViewById(R.id.lin_lay);
        l.clearAnimation();
        l.startAnimation(anim);

        // The same translate animation object is started on both the image and the text, so the
        // two move together.
        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = findViewById(R.id.splash);
        TextView tv = findViewById(R.id.splash1);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/LobsterTwo-BoldItalic.ttf");
        tv.setTypeface(typeFace);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        iv.clearAnimation();
        iv.startAnimation(anim);
        tv.startAnimation(anim);

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
            /*  Splash screen pause time  */
                    while (waited < 3500) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent = new Intent(SplashScreen.this,
                            MainActivity.class);
                    // Opens MainActivity with no transition animation, unless the user has left
                    // the splash meanwhile.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    if (!isFinishing())
                        startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Also runs after an interrupt, so the splash closes either way.
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
