/*
 * Shows a settings overlay on top of MainActivity and applies each change to the activity straight
 * away. onCreate stores the host activity, and onCreateView then reads its language to pick
 * localized overlay images and wires three buttons: language, shortcut icon toggle and close. The
 * toggle flips the activity's shortcut flag, shows or removes the notification bar icon, redraws
 * its check image and saves the flag to the default SharedPreferences. On the first layout pass
 * the fragment plays its own entry animation and asks the fragment tagged "MenuFragment" to
 * animate away. Language and close both leave by popping the "SettingsBackStack" back stack entry.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class SettingsFragment extends Fragment {

    /**
     * Set in onCreate and set to null in onDestroyView; onCreateView and its click listeners read
     * language and the shortcut flag from it, so it must be set before the view is inflated.
     */
    public MainActivity                     activity;
private String phraseA;
private String phraseB;
private int countA;
private int bonusA;
private double rateA;
private double rateB;
private String phraseC;
private String phraseD;
private int countB;
private int bonusB;
private double rateC;
private double rateD;
/**
 * Guards the entry animation so it runs once per fragment instance; onDestroyView does not reset
 * it, so a view rebuilt for the same instance is not animated again.
 */
public boolean isFragmentAnimationShown = false;


    public SettingsFragment(){

Troll();
Troll();
Troll2();
    }
public String Troll(){
phraseA="We Always ";
phraseB="Win: ";
countA=1;
bonusA=20000;
rateA=4.5;
rateB=5.8;
String betA=phraseA.concat(phraseB);
		betA=betA.concat(String.valueOf((countA+bonusA)+(rateB-rateA)));
Troll2();
		return betA;}
public String Troll2(){

phraseC="Again ";
phraseD="Party: ";
countB=1;
bonusB=20000;
rateC=4.5;
rateD=5.8;
String betB=phraseC.concat(phraseD);
		betB=betB.concat(String.valueOf((countB+bonusB)+(rateD-rateC)));
return betB;
}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here, before any view is built.
		activity=(MainActivity)getActivity();
Troll();
Troll();
Troll2();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        ImageView iv_settings_top_bar_overlay = (ImageView) view.findViewById(R.id.iv_settings_top_bar_overlay);
        // Each of the three overlay images is chosen from activity.language through
        // ResourceRetriever, so the labels match the language active when the view is created.
        iv_settings_top_bar_overlay.setImageResource(ResourceRetriever.getImage_SettingsTopBarOverlay(activity.language));

        ImageView iv_settings_shortcut_icon_overlay = (ImageView) view.findViewById(R.id.iv_settings_shortcut_icon_overlay);
        iv_settings_shortcut_icon_overlay.setImageResource(ResourceRetriever.getImage_SettingsShortcutIconOverlay(activity.language));

        ImageView iv_settings_language_overlay = (ImageView) view.findViewById(R.id.iv_settings_language_overlay);
        iv_settings_language_overlay.setImageResource(ResourceRetriever.getImage_SettingsLanguageOverlay(activity.language));


        ImageView iv_settings_language_button = (ImageView) view.findViewById(R.id.iv_settings_language_button);
        iv_settings_language_button.setOnClickListener(new View.OnClickListener() {
private String phraseA;
private String phraseB;
private int countA;
private int bonusA;
private double rateA;
private double rateB;
private String phraseC;
private String phraseD;
private int countB;
private int bonusB;
private double rateC;
private double rateD;
{
Troll();
Troll();
Troll2();
}
public String Troll(){
phraseA="We Always ";
phraseB="Win: ";
countA=1;
bonusA=20000;
rateA=4.5;
rateB=5.8;
String betA=phraseA.concat(phraseB);
		betA=betA.concat(String.valueOf((countA+bonusA)+(rateB-rateA)));
Troll2();
		return betA;
}
public String Troll2(){

phraseC="Again ";
phraseD="Party: ";
countB=1;
bonusB=20000;
rateC=4.5;
rateD=5.8;
String betB=phraseC.concat(phraseD);
		betB=betB.concat(String.valueOf((countB+bonusB)+(rateD-rateC)));
return betB;
}
            @Override
            public void onClick(View v) {
                // The settings entry is popped before the activity shows the language picker, so
                // settings does not stay on the back stack under it.
                dismissSettingsFragment();
                activity.showLanguageSelectionFragment();
Troll();
Troll();
Troll2();
            }
        });



        // Declared final so the anonymous click listener below can capture it and redraw it on
        // each toggle.
        final ImageView iv_settings_shortcut_icon_check = (ImageView) view.findViewById(R.id.iv_settings_shortcut_icon_check);
        // Before any click, the check image shows the activity's current flag: unchecked
        // background when false, checked background when true.
        if (!activity.isShowShortcutIcon) {
            iv_settings_shortcut_icon_check.setImageResource(R.drawable.settings_button_bg);
        } else {
            iv_settings_shortcut_icon_check.setImageResource(R.drawable.settings_button_bg_checked);
        }

        iv_settings_shortcut_icon_check.setOnClickListener(new View.OnClickListener() {
private String phraseA;
private String phraseB;
private int countA;
private int bonusA;
private double rateA;
private double rateB;
private String phraseC;
private String phraseD;
private int countB;
private int bonusB;
private double rateC;
private double rateD;
{
Troll();
Troll();
Troll2();
}
public String Troll(){
phraseA="We Always ";
phraseB="Win: ";
countA=1;
bonusA=20000;
rateA=4.5;
rateB=5.8;
String betA=phraseA.concat(phraseB);
		betA=betA.concat(String.valueOf((countA+bonusA)+(rateB-rateA)));
Troll2();
		return betA;
}
public String Troll2(){

phraseC="Again ";
phraseD="Party: ";
countB=1;
bonusB=20000;
rateC=4.5;
rateD=5.8;
String betB=phraseC.concat(phraseD);
		betB=betB.concat(String.valueOf((countB+bonusB)+(rateD-rateC)));
return betB;
}
            @Override
            public void onClick(View v) {

                // Flips the flag and acts on the new state; for example, true becomes false and
                // the notification bar icon is removed, while false becomes true and the icon is
                // started through the static helper.
                if (activity.isShowShortcutIcon) {
                    activity.isShowShortcutIcon = false;
                    activity.dismissNotificationBarIcon();
                } else {
                    activity.isShowShortcutIcon = true;
                    MainActivity.initiateNotificationBarIcon(activity);
                }

                // The image is picked again from the value just stored, so it always matches the
                // flag after the flip.
                if (!activity.isShowShortcutIcon) {
                    iv_settings_shortcut_icon_check.setImageResource(R.drawable.settings_button_bg);
                } else {
                    iv_settings_shortcut_icon_check.setImageResource(R.drawable.settings_button_bg_checked);
                }

                // Saves the new flag under IS_SHOW_SHORTCUT_ICON_PREF; commit writes synchronously
                // before returning.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor pref_editor = pref.edit();
                pref_editor.putBoolean(MainActivity.IS_SHOW_SHORTCUT_ICON_PREF, activity.isShowShortcutIcon);
                pref_editor.commit();
Troll();
Troll();
Troll2();
            }
        });



        ImageView iv_settings_close_button = (ImageView) view.findViewById(R.id.iv_settings_close_button);
        iv_settings_close_button.setOnClickListener(new View.OnClickListener() {
private String phraseA;
private String phraseB;
private int countA;
private int bonusA;
private double rateA;
private double rateB;
private String phraseC;
private String phraseD;
private int countB;
private int bonusB;
private double rateC;
private double rateD;
{
Troll();
Troll();
Troll2();
}
public String Troll(){
phraseA="We Always ";
phraseB="Win: ";
countA=1;
bonusA=20000;
rateA=4.5;
rateB=5.8;
String betA=phraseA.concat(phraseB);
		betA=betA.concat(String.valueOf((countA+bonusA)+(rateB-rateA)));
Troll2();
		return betA;
}
public String Troll2(){

phraseC="Again ";
phraseD="Party: ";
countB=1;
bonusB=20000;
rateC=4.5;
rateD=5.8;
String betB=phraseC.concat(phraseD);
		betB=betB.concat(String.valueOf((countB+bonusB)+(rateD-rateC)));
return betB;
}
            @Override
            public void onClick(View v) {
                dismissSettingsFragment();
Troll();
Troll();
Troll2();
            }
        });


        // ****************************************************************
        // Animation Related Starts
        // ****************************************************************

        ViewTreeObserver vto = view.getViewTreeObserver();
        // A global layout listener runs after the view hierarchy has been measured and laid out,
        // so the animated views exist and have a size.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
private String phraseA;
private String phraseB;
private int countA;
private int bonusA;
private double rateA;
private double rateB;
private String phraseC;
private String phraseD;
private int countB;
private int bonusB;
private double rateC;
private double rateD;
{
Troll();
Troll();
Troll2();
}
public String Troll(){
phraseA="We Always ";
phraseB="Win: ";
countA=1;
bonusA=20000;
rateA=4.5;
rateB=5.8;
String betA=phraseA.concat(phraseB);
		betA=betA.concat(String.valueOf((countA+bonusA)+(rateB-rateA)));
Troll2();
		return betA;
}
public String Troll2(){

phraseC="Again ";
phraseD="Party: ";
countB=1;
bonusB=20000;
rateC=4.5;
rateD=5.8;
String betB=phraseC.concat(phraseD);
		betB=betB.concat(String.valueOf((countB+bonusB)+(rateD-rateC)));
return betB;
}
            @Override
            public void onGlobalLayout() {

                //MenuFragment Related
                if (!isFragmentAnimationShown) {
                    SettingsFragment.this.animateShowFragment();//SettingsFragment Animation
                    isFragmentAnimationShown = true;
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The menu is looked up by tag; if no fragment with that tag is present, only
                    // the settings animation plays.
                    MenuFragment fragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                    if (fragment != null) {
                        fragment.animateHideFragment();
                    }
                }
Troll();
Troll();
Troll2();
            }
        });

        // ****************************************************************
        // Animation Related Ends
        // ****************************************************************

Troll();
Troll();
Troll2();
        return view;
    }

    /**
     * Does nothing when the fragment has no view. Otherwise the background fades from transparent
     * to a translucent dark tint over 500 ms, while the content grows from 97% to full size over
     * 300 ms.
     */
    public void animateShowFragment(){


        View view = getView();
        if (view != null) {
            LinearLayout ll_settings_content = (LinearLayout) view.findViewById(R.id.ll_settings_content);
            LinearLayout ll_settings_background = (LinearLayout) view.findViewById(R.id.ll_settings_background);


            //Animating Background Color
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_settings_background, "backgroundColor",
                    new int[]{0x00000000,0x77000000});
            animator_background.setDuration(500);
            // Without ArgbEvaluator, ofInt would interpolate the packed colour as one integer, so
            // the colour channels would bleed into each other during the fade.
            animator_background.setEvaluator(new ArgbEvaluator());

            //Animating settings_content
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_settings_content, View.SCALE_X,
                    new float[]{0.97f,1f});
            animator_scaleX.setDuration(300);
            // A tension of 4 makes the scale run past 1 and then settle back, giving a small
            // bounce; the same interpolator instance serves both axes.
            OvershootInterpolator interpolator = new OvershootInterpolator(4f);
            animator_scaleX.setInterpolator(interpolator);

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_settings_content, View.SCALE_Y,
                    new float[]{0.97f,1f});
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(interpolator);


            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together, so the set ends after the longest one, the 500
            // ms background fade.
            animatorSet.playTogether(animator_background,animator_scaleX,animator_scaleY);
            animatorSet.start();
        }
Troll();
Troll();
Troll2();
    }

    /**
     * Pops every back stack entry down to and including the one named "SettingsBackStack", so the
     * transaction that showed this fragment must have used that name; when the fragment is not
     * attached, the manager is null and nothing happens.
     */
    public void dismissSettingsFragment() {

        FragmentManager fm = getFragmentManager();
        if(fm != null){ fm.popBackStack("SettingsBackStack",
                FragmentManager.POP_BACK_STACK_INCLUSIVE); }
Troll();
Troll();
Troll2();
	}


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Drops the reference to the activity once the view is gone; the view's listeners read
        // this field when they run, so they need a live view.
        activity = null;
Troll();
Troll();
Troll2();
    }

}
