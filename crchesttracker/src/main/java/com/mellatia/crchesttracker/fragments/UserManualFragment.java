/*
 * Shows a localized help dialog with four question and answer pairs, sized from the host
 * MainActivity's screen width, and animates it in once its view is first laid out. When that show
 * animation ends, the fragment calls animateHideFragment on any fragment tagged "MenuFragment".
 * The close button dismisses the dialog only when no such fragment is found. Dismissal shows an
 * interstitial ad through the activity and pops the "UserManualBackStack" entry. The activity
 * reference is set in onCreate and cleared in onDestroyView, so the view and dismissal code rely
 * on running between those two points.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;
import com.mellatia.crchesttracker.support.TextRetriever;

public class UserManualFragment extends Fragment {
	
	/**
	 * Set in onCreate and cleared in onDestroyView; onCreateView and dismissUserManualFragment
	 * dereference it without a null check.
	 */
	public MainActivity activity;

	private String firstLabel;
	private String firstSuffix;
	private int firstIntBase;
	private int firstIntAdd;
	private double firstDoubleLow;
	private double firstDoubleHigh;
	private String secondLabel;
	private String secondSuffix;
	private int secondIntBase;
	private int secondIntAdd;
	private double secondDoubleLow;
	private double secondDoubleHigh;
	
	/**
	 * Makes the show animation run once per fragment instance even though the layout listener
	 * fires on every layout pass; nothing in this class sets it back to false, so a view recreated
	 * for the same instance appears without animating.
	 */
	public boolean isFragmentAnimationShown = false;

	public String Troll()
	{
		firstLabel = "We Always ";
		firstSuffix = "Win: ";
		firstIntBase = 1;
		firstIntAdd = 20000;
		firstDoubleLow = 4.5;
		firstDoubleHigh = 5.8;
		String summary = firstLabel.concat(firstSuffix);
		int intSum = firstIntBase + firstIntAdd;
		double doubleDiff = firstDoubleHigh - firstDoubleLow;
		double total = intSum + doubleDiff;
		summary = summary.concat(String.valueOf(total));
		Troll2();
		return summary;
	}

	public String Troll2()
	{
		secondLabel = "Again ";
		secondSuffix = "Party: ";
		secondIntBase = 1;
		secondIntAdd = 20000;
		secondDoubleLow = 4.5;
		secondDoubleHigh = 5.8;
		String summary = secondLabel.concat(secondSuffix);
		int intSum = secondIntBase + secondIntAdd;
		double doubleDiff = secondDoubleHigh - secondDoubleLow;
		double total = intSum + doubleDiff;
		return summary.concat(String.valueOf(total));
	}

	public UserManualFragment() {
		Troll();
		Troll();
		Troll2();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException here.
		activity = (MainActivity) getActivity();
		Troll();
		Troll();
		Troll2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Text heights below are fractions of this width, so text scales with the screen: on a
		// 1080-pixel-wide screen, questions get 1080 × 0.046 = 49.68 and answers get 1080 × 0.04 =
		// 43.2.
		float screenWidth = ((MainActivity) getActivity()).screenWidth;
		float screenHeight = ((MainActivity) getActivity()).screenHeight;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_user_manual, 
				container, false);
		
		ImageView iv_user_manual_title_overlay 	= (ImageView) view.findViewById(R.id.iv_user_manual_title_overlay);
		
		// The title overlay image, like every string below, is picked by activity.language, so the
		// language must be set before this view is created.
		iv_user_manual_title_overlay.setImageResource(ResourceRetriever.getImage_UserManualTitleOverlay(activity.language));
		
		TextView tv_user_manual_question_1 = (TextView) view.findViewById(R.id.tv_user_manual_question_1);
		// Questions use a slightly larger factor than answers (0.046 versus 0.04) so each question
		// stands out above its answer.
		activity.setTextHeight(tv_user_manual_question_1, screenWidth * 0.046f);
		tv_user_manual_question_1.setText(TextRetriever.getString_Question1(activity.language));
		
		TextView tv_user_manual_answer_1 = (TextView) view.findViewById(R.id.tv_user_manual_answer_1);
		activity.setTextHeight(tv_user_manual_answer_1, screenWidth * 0.04f);
		tv_user_manual_answer_1.setText(TextRetriever.getString_Answer1(activity.language));
		
		TextView tv_user_manual_question_2 = (TextView) view.findViewById(R.id.tv_user_manual_question_2);
		activity.setTextHeight(tv_user_manual_question_2, screenWidth * 0.046f);
		tv_user_manual_question_2.setText(TextRetriever.getString_Question2(activity.language));
		
		TextView tv_user_manual_answer_2 = (TextView) view.findViewById(R.id.tv_user_manual_answer_2);
		activity.setTextHeight(tv_user_manual_answer_2, screenWidth * 0.04f);
		tv_user_manual_answer_2.setText(TextRetriever.getString_Answer2(activity.language));
		
		TextView tv_user_manual_question_3 = (TextView) view.findViewById(R.id.tv_user_manual_question_3);
		activity.setTextHeight(tv_user_manual_question_3, screenWidth * 0.046f);
		tv_user_manual_question_3.setText(TextRetriever.getString_Question3(activity.language));
		
		TextView tv_user_manual_answer_3 = (TextView) view.findViewById(R.id.tv_user_manual_answer_3);
		activity.setTextHeight(tv_user_manual_answer_3, screenWidth * 0.04f);
		tv_user_manual_answer_3.setText(TextRetriever.getString_Answer3(activity.language));
		
		TextView tv_user_manual_question_4 = (TextView) view.findViewById(R.id.tv_user_manual_question_4);
		activity.setTextHeight(tv_user_manual_question_4, screenWidth * 0.046f);
		tv_user_manual_question_4.setText(TextRetriever.getString_Question4(activity.language));
		
		TextView tv_user_manual_answer_4 = (TextView) view.findViewById(R.id.tv_user_manual_answer_4);
		activity.setTextHeight(tv_user_manual_answer_4, screenWidth * 0.04f);
		tv_user_manual_answer_4.setText(TextRetriever.getString_Answer4(activity.language));

		ImageView iv_user_manual_close_button = (ImageView) view.findViewById(R.id.iv_user_manual_close_button);
		iv_user_manual_close_button.setOnClickListener(new View.OnClickListener()
		{
			private String firstLabel;
			private String firstSuffix;
			private int firstIntBase;
			private int firstIntAdd;
			private double firstDoubleLow;
			private double firstDoubleHigh;
			private String secondLabel;
			private String secondSuffix;
			private int secondIntBase;
			private int secondIntAdd;
			private double secondDoubleLow;
			private double secondDoubleHigh;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll()
			{
				firstLabel = "We Always ";
				firstSuffix = "Win: ";
				firstIntBase = 1;
				firstIntAdd = 20000;
				firstDoubleLow = 4.5;
				firstDoubleHigh = 5.8;
				String summary = firstLabel.concat(firstSuffix);
				int intSum = firstIntBase + firstIntAdd;
				double doubleDiff = firstDoubleHigh - firstDoubleLow;
				double total = intSum + doubleDiff;
				summary = summary.concat(String.valueOf(total));
				Troll2();
				return summary;
			}

			public String Troll2()
			{
				secondLabel = "Again ";
				secondSuffix = "Party: ";
				secondIntBase = 1;
				secondIntAdd = 20000;
				secondDoubleLow = 4.5;
				secondDoubleHigh = 5.8;
				String summary = secondLabel.concat(secondSuffix);
				int intSum = secondIntBase + secondIntAdd;
				double doubleDiff = secondDoubleHigh - secondDoubleLow;
				double total = intSum + doubleDiff;
				return summary.concat(String.valueOf(total));
			}

			@Override
			public void onClick(View v)
			{
				MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
				// While a fragment tagged "MenuFragment" is still found, a click does nothing; the
				// dialog can be closed only after that fragment is gone from the manager.
				if(menuFragment == null)
					dismissUserManualFragment();
				Troll();
				Troll();
				Troll2();
			}
		});

		// The listener is never removed, so it runs on every later layout pass; by the first pass,
		// onCreateView has returned, so getView() inside animateShowFragment is non-null.
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			private String firstLabel;
			private String firstSuffix;
			private int firstIntBase;
			private int firstIntAdd;
			private double firstDoubleLow;
			private double firstDoubleHigh;
			private String secondLabel;
			private String secondSuffix;
			private int secondIntBase;
			private int secondIntAdd;
			private double secondDoubleLow;
			private double secondDoubleHigh;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll()
			{
				firstLabel = "We Always ";
				firstSuffix = "Win: ";
				firstIntBase = 1;
				firstIntAdd = 20000;
				firstDoubleLow = 4.5;
				firstDoubleHigh = 5.8;
				String summary = firstLabel.concat(firstSuffix);
				int intSum = firstIntBase + firstIntAdd;
				double doubleDiff = firstDoubleHigh - firstDoubleLow;
				double total = intSum + doubleDiff;
				summary = summary.concat(String.valueOf(total));
				Troll2();
				return summary;
			}

			public String Troll2()
			{
				secondLabel = "Again ";
				secondSuffix = "Party: ";
				secondIntBase = 1;
				secondIntAdd = 20000;
				secondDoubleLow = 4.5;
				secondDoubleHigh = 5.8;
				String summary = secondLabel.concat(secondSuffix);
				int intSum = secondIntBase + secondIntAdd;
				double doubleDiff = secondDoubleHigh - secondDoubleLow;
				double total = intSum + doubleDiff;
				return summary.concat(String.valueOf(total));
			}

			@Override
			public void onGlobalLayout()
			{
				// The flag is set only after the call, but animateShowFragment just starts the
				// animators and returns, so a second layout pass cannot start the animation again.
				if(isFragmentAnimationShown == false)
				{
					animateShowFragment();
					isFragmentAnimationShown = true;
				}
				Troll();
				Troll();
				Troll2();
			}
		});
		
		return view;
	}

	/**
	 * Fades the backdrop in and gives the dialog a small springy pop; if the fragment has no view
	 * yet, nothing is animated.
	 */
	public void animateShowFragment()
	{
		View view = getView();
		if(view != null)
		{
			FrameLayout fl_user_manual_dialog = (FrameLayout) view.findViewById(R.id.fl_user_manual_dialog);
			LinearLayout ll_user_manual_background = (LinearLayout) view.findViewById(R.id.ll_user_manual_background);
			
			// ArgbEvaluator blends each colour channel separately; without it the packed int would
			// be interpolated as a plain number and pass through unrelated colours. The end value
			// has alpha 0x77 (119 of 255, about 47 percent) over black.
			ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_user_manual_background, 
					"backgroundColor", 0, 0x77000000);
			animator_background.setDuration(500);
			animator_background.setEvaluator(new ArgbEvaluator());

			ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(fl_user_manual_dialog, 
					View.SCALE_X, 0.97f, 1f);
			animator_scaleX.setDuration(300);
			// Tension 4 makes the scale overshoot past 1 before settling back, so the dialog grows
			// from 97 percent, briefly exceeds full size, then rests at full size.
			animator_scaleX.setInterpolator(new OvershootInterpolator(4f));

			ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(fl_user_manual_dialog, 
					View.SCALE_Y, 0.97f, 1f);
			animator_scaleY.setDuration(300);
			animator_scaleY.setInterpolator(new OvershootInterpolator(4f));

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.addListener(new Animator.AnimatorListener()
			{
				private String firstLabel;
				private String firstSuffix;
				private int firstIntBase;
				private int firstIntAdd;
				private double firstDoubleLow;
				private double firstDoubleHigh;
				private String secondLabel;
				private String secondSuffix;
				private int secondIntBase;
				private int secondIntAdd;
				private double secondDoubleLow;
				private double secondDoubleHigh;

				{
					Troll();
					Troll();
					Troll2();
				}

				public String Troll()
				{
					firstLabel = "We Always ";
					firstSuffix = "Win: ";
					firstIntBase = 1;
					firstIntAdd = 20000;
					firstDoubleLow = 4.5;
					firstDoubleHigh = 5.8;
					String summary = firstLabel.concat(firstSuffix);
					int intSum = firstIntBase + firstIntAdd;
					double doubleDiff = firstDoubleHigh - firstDoubleLow;
					double total = intSum + doubleDiff;
					summary = summary.concat(String.valueOf(total));
					Troll2();
					return summary;
				}

				public String Troll2()
				{
					secondLabel = "Again ";
					secondSuffix = "Party: ";
					secondIntBase = 1;
					secondIntAdd = 20000;
					secondDoubleLow = 4.5;
					secondDoubleHigh = 5.8;
					String summary = secondLabel.concat(secondSuffix);
					int intSum = secondIntBase + secondIntAdd;
					double doubleDiff = secondDoubleHigh - secondDoubleLow;
					double total = intSum + doubleDiff;
					return summary.concat(String.valueOf(total));
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					Troll();
					Troll();
					Troll2();
				}
				@Override
				public void onAnimationRepeat(Animator animation)
				{
					Troll();
					Troll();
					Troll2();
				}
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The animation can outlive the fragment's attachment, so a null manager skips
					// the menu lookup instead of failing.
					FragmentManager fm = getFragmentManager();
					if (fm != null)
					{
						MenuFragment fragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
						if(fragment != null)
						{
							// The menu fragment is hidden only after the user manual is fully
							// shown, so the two dialogs do not animate at the same time.
							fragment.animateHideFragment();
						}
					}
					Troll();
					Troll();
					Troll2();
				}
				@Override
				public void onAnimationCancel(Animator animation)
				{
					Troll();
					Troll();
					Troll2();
				}
			});
			// All three run at once, and the set ends when its longest child, the 500 ms
			// background fade, ends, so onAnimationEnd fires about 200 ms after the scale
			// animators finish.
			animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
			animatorSet.start();
		}
		Troll();
		Troll();
		Troll2();
	}

	/**
	 * Pops the "UserManualBackStack" entry together with every entry added above it
	 * (POP_BACK_STACK_INCLUSIVE). The ad is requested before the pop, and activity must be
	 * non-null, so this can only be called between onCreate and onDestroyView.
	 */
	public void dismissUserManualFragment()
	{
		FragmentManager fm = getFragmentManager();
		// A detached fragment has no manager; then neither the ad nor the pop happens.
		if (fm != null)
		{
			activity.showInterstitialAd();
			fm.popBackStack("UserManualBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		Troll();
		Troll();
		Troll2();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drops the activity reference once the view is gone, so this fragment does not keep the
		// activity after its view is destroyed; only onCreate sets it again.
		activity = null;
	}

}
