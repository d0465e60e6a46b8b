/*
 * Shows an access-blocked screen with one of two layouts, chosen by the title argument passed to
 * newInstance. For dash, it inflates fragment_not_pass_et, routes the menu icon to
 * MainActivity.showMenu and, after three bell taps, flashes the scroll view background and shakes
 * the bell. Otherwise it inflates fragment_not_pass. There the first five taps on the block image
 * each spin rodaRoda a full turn, and the sixth hides mainLinear and reveals rodaRoda2. Each tap
 * on rodaRoda2 spins it and moves it between the corners. The listeners keep their rotation and
 * tap counts in shared fields, and onViewCreated adds a short spin for the second layout.
 */
package br.com.jalbevo.parceiros.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import br.com.jalbevo.parceiros.MainActivity;
import br.com.jalbevo.parceiros.R;

import com.transitionseverywhere.Rotate;
import com.transitionseverywhere.extra.Scale;

public class YouShallNotPassFragment extends Fragment {

    /**
     * Set only by the non-dash layout; onViewCreated uses its null state to tell the two layouts
     * apart.
     */
    ImageView imgBlock;

    private LinearLayout linear;

    int clickCount = 0;

    /**
     * Total rotation in degrees, always a multiple of 360, shared by rodaRoda and rodaRoda2.
     */
    int rotationDegrees = 0;

    /**
     * Position in rodaRoda2's five-step gravity cycle, kept between 0 and 4.
     */
    int gravityStep = 0;

    View rootView;

    public static YouShallNotPassFragment newInstance(String text) {

        YouShallNotPassFragment f = new YouShallNotPassFragment();
        Bundle b = new Bundle();
        // Stored with putSerializable and read back with getString, which returns it because the
        // value is a String.
        b.putSerializable("title", text);

        f.setArguments(b);

        return f;
    }

    int bellClicks = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String title = null;

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }

        // A missing or null title, or any text other than dash, selects the fragment_not_pass
        // layout.
        if (title != null && title.equals("dash")) {
            rootView = inflater.inflate(R.layout.fragment_not_pass_et, container, false);

            ImageView imgBell = (ImageView) rootView.findViewById(R.id.imageViewBlocked);
            ImageView hamburguerMenu = (ImageView) rootView.findViewById(R.id.hamburguer_menu2);
            hamburguerMenu.setColorFilter(requireContext().getResources().getColor(R.color.firstLayerBlue));

            // The cast inside this listener requires the host activity to be a MainActivity.
            hamburguerMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)requireActivity()).showMenu();
                }
            });

            ScrollView frame = (ScrollView) rootView.findViewById(R.id.piscante);

            imgBell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bellClicks++;

                    // The count is cleared only in onAnimationRepeat, so until then every tap
                    // after the third replays the effect.
                    if (bellClicks >= 3) {
                        // ArgbEvaluator interpolates each color channel instead of the raw int.
                        // The fade runs white to black to white over 1500 ms, then repeats once in
                        // reverse, so the flash lasts 3000 ms.
                        ObjectAnimator colorFade = ObjectAnimator.ofInt(frame, "backgroundColor", new int[] { Color.WHITE, Color.BLACK, Color.WHITE });
                        colorFade.setDuration(1500);
                        colorFade.setEvaluator(new ArgbEvaluator());
                        colorFade.setRepeatMode(ValueAnimator.REVERSE);
                        colorFade.setRepeatCount(1);
                        colorFade.start();

                        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);

                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The bell is tinted black while it shakes and gray_et once the
                                // shake ends.
                                imgBell.setColorFilter(requireContext().getResources().getColor(R.color.black));
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imgBell.setColorFilter(requireContext().getResources().getColor(R.color.gray_et));
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // A repeat of the shake restores the white background and restarts
                                // the three-tap count.
                                frame.setBackgroundColor(requireContext().getResources().getColor(R.color.white));
                                bellClicks = 0;
                            }
                        });

                        imgBell.setAnimation(shakeAnimation);

                        imgBell.startAnimation(shakeAnimation);
                    }
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.fragment_not_pass, container, false);

            this.imgBlock = (ImageView) rootView.findViewById(R.id.imageViewBlocked);

            this.linear = (LinearLayout) rootView.findViewById(R.id.mainLinear);

            FrameLayout rodaRoda = (FrameLayout) rootView.findViewById(R.id.rodaRoda);
            FrameLayout rodaRoda2 = (FrameLayout) rootView.findViewById(R.id.rodaRoda2);

            imgBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;

                    // Grows on every tap, including taps after the sixth, so rodaRoda2 later
                    // continues from this total.
                    rotationDegrees += 360;

                    // On taps one to five, beginDelayedTransition records the current state before
                    // setRotation runs, so Rotate animates one more full turn. Setting the
                    // rotation first would leave no change to animate.
                    if (clickCount < 6) {
                        TransitionManager.beginDelayedTransition(rodaRoda, //The view which starts the transition
                                new TransitionSet() //The TransitionSet container
                                .addTransition(new Rotate()) //Adding a rotate animation
                                .setOrdering(TransitionSet.ORDERING_TOGETHER)//To make animation at the same time
                                .addTransition(new ChangeBounds().setDuration(500))
                                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                                .addListener(new Transition.TransitionListener() {
                                    @Override
                                    public void onTransitionStart(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        //On end we have to remove the listener
                                        transition.removeListener(this);
                                    }

                                    @Override
                                    public void onTransitionCancel(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionPause(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionResume(Transition transition) {

                                    }
                                })
                        );

                        rodaRoda.setRotation(rotationDegrees);
                    }
                    else if (clickCount <= 6) {

                        // The block content hides with a 100 ms scale transition.
                        Transition transition = new Scale(1f)
                                .setDuration(100)
                                .setStartDelay(0);
                        TransitionManager.beginDelayedTransition(linear, transition);
                        linear.setVisibility(View.GONE);

                        // rodaRoda2 scales in over 500 ms, starting 750 ms later, after the block
                        // content is gone.
                        Transition transition2 = new Scale(1f)
                                .setDuration(500)
                                .setStartDelay(750);
                        TransitionManager.beginDelayedTransition(rodaRoda2, transition2);
                        rodaRoda2.setVisibility(View.VISIBLE);
                    }
                }
            });

            rodaRoda2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Continues the shared total: after the six block taps it stands at 2160, so
                    // the first tap here sets 2520.
                    rotationDegrees += 360;

                    gravityStep++;

                    // Resetting to 0 keeps the stored value bounded, and because 0 is also a
                    // multiple of 360 the resting orientation stays the same.
                    if (rotationDegrees > 100000) {
                        rotationDegrees = 0;
                    }

                    final ChangeBounds bound = new ChangeBounds();

                    // ArcMotion makes the position change follow a curve instead of a straight
                    // line.
                    bound.setPathMotion(new ArcMotion());

                    bound.setDuration(500);

                    TransitionManager.beginDelayedTransition(rodaRoda2, new TransitionSet()
                            .addTransition(new Rotate())
                            .setOrdering(TransitionSet.ORDERING_TOGETHER) //To make animation at the same time
                            .addTransition(bound)
                            .setOrdering(TransitionSet.ORDERING_TOGETHER));

                    rodaRoda2.setRotation(rotationDegrees);

                    // The cast requires rodaRoda2's parent to be a FrameLayout, whose gravity
                    // decides which corner the view sits in.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rodaRoda2.getLayoutParams();

                    // Five taps complete one cycle: bottom-right, top-left, top-right,
                    // bottom-left, then center, where gravityStep returns to 0.
                    if (gravityStep == 1) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    } else if (gravityStep == 2) {
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    } else if (gravityStep == 3) {
                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    } else if (gravityStep == 4) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    } else {
                        layoutParams.gravity = Gravity.CENTER;

                        gravityStep = 0;
                    }

                    // Reassigning the params triggers the layout change that the ChangeBounds
                    // transition animates.
                    rodaRoda2.setLayoutParams(layoutParams);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Raises the fragment's view above its siblings in its parent.
        rootView.bringToFront();

        // Only the non-dash layout sets imgBlock, so only that layout gets the opening spin.
        if (this.imgBlock != null) {
            // Half a turn about the image center, linear, 200 ms, played once; fill-after is not
            // set, so the image is drawn unrotated again when the spin ends.
            RotateAnimation rotate = new RotateAnimation(
                    0,
                    180,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );

            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(0);
            rotate.setDuration(200);

            imgBlock.startAnimation(rotate);
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
