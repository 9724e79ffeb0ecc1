/*
 * Shows a full-screen instruction overlay for the chest tracker and sizes its layout to the device
 * screen. When the view is created, the screen height from the hosting activity is split into top,
 * center and bottom bands. A content block with a fixed width-to-height ratio is then fitted
 * inside the center band by adding spacers at the sides or at the bottom. After the first global
 * layout pass the background fades in, and tapping the OK image pops this fragment's named
 * back-stack entry. The activity reference is set in onCreate and read in onCreateView, so those
 * two must run in that order.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

/**
 * Extends the framework android.app.Fragment, so getActivity(), getView() and getFragmentManager()
 * come from that API and not from a support library.
 */
public class InstructionChestTrackerFragment extends Fragment {

	/**
	 * Hosting activity, cast in onCreate. onCreateView reads its language, screen size and ad flag
	 * from it. The cast throws ClassCastException if the fragment is attached to any other
	 * activity type.
	 */
	public MainActivity activity;
	
	/**
	 * Set after the first fade-in so that the layout listener, which can fire on many layout
	 * passes, starts the animation only once. It is false only from construction, and nothing here
	 * resets it.
	 */
	public boolean isFragmentAnimationShown = false;

	private String trollvar1;
	private String trollvar2;
	private int trollvar3;
	private int trollvar4;
	private double trollvar5;
	private double trollvar6;
	public String Troll(){
		trollvar1 = "We Always ";
		trollvar2 = "Win: ";
		trollvar3 = 1;
		trollvar4 = 20000;
		trollvar5 = 4.5;
		trollvar6 = 5.8;
		String trollvar9 = trollvar1.concat(trollvar2);
		int trollvar10 = trollvar3 + trollvar4;
		double trollvar11 = trollvar6 - trollvar5;
		double trollvar12 = trollvar10 + trollvar11;
		trollvar9 = trollvar9.concat(trollvar12 + "");
		Troll2();
		return trollvar9;
	}

	public int localRegisterCount = 0;

	/**
	 * A public no-argument constructor is what the framework uses to re-instantiate the fragment
	 * from saved state.
	 */
	public InstructionChestTrackerFragment(){
		Troll();
		Troll();
		Troll2();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActivity() is available here because onCreate runs after the fragment is attached.
		// onCreateView depends on this assignment having already happened.
		activity = (MainActivity) getActivity();
		
		Troll();
		Troll();
		Troll2();
	}

	private String trollvar7;
	private String trollvar8;
	private int trollvar13;
	private int trollvar14;
	private double trollvar15;
	private double trollvar16;
	public String Troll2(){
		trollvar7 = "Again ";
		trollvar8 = "Party: ";
		trollvar13 = 1;
		trollvar14 = 20000;
		trollvar15 = 4.5;
		trollvar16 = 5.8;
		String trollvar19 = trollvar7.concat(trollvar8);
		int trollvar20 = trollvar13 + trollvar14;
		double trollvar21 = trollvar16 - trollvar15;
		double trollvar22 = trollvar20 + trollvar21;
		return trollvar19.concat(trollvar22 + "");
	}



	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false, so the inflated tree is returned for the framework to place in
		// the container rather than being added to it here.
		View view = inflater.inflate(R.layout.fragment_instruction_chest_tracker, container, false);

		LinearLayout ll_instruction_chest_tracker_overlay = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_overlay);
		// The overlay background drawable is chosen per language through ResourceRetriever.
		ll_instruction_chest_tracker_overlay.setBackgroundResource(ResourceRetriever.getImage_InstructionChestTrackerOverlay(activity.language));

		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		int screenWidth = activity.screenWidth;
		int screenHeight = activity.screenHeight;
		
		// Default split, used when the ad is displayed: about 7.71% of the height on top and
		// 81.87% in the center. The bottom takes the remainder, which absorbs truncation so the
		// three heights always sum to screenHeight. For 1080x1920 this gives top 148, center 1571
		// and bottom 201.
		int main_top_height = (int)(screenHeight * 0.0771);
		int main_center_height = (int)(screenHeight * 0.8187);
		int main_bottom_height = screenHeight - main_top_height - main_center_height;
		
		// Without the ad, the center grows to 87.29% of the height but is capped at
		// screenWidth*1463/1080, an integer product truncated by the division. For 1080x1920, full
		// height is 1675 and the cap is 1463, so the center becomes 1463 and the bottom 309. The
		// top band keeps its default height in both cases.
		if(activity.isAdDisplay == false){
			int full_height_max = screenWidth * 1463 / 1080;
			int full_height = (int)(screenHeight * 0.8729f);
			if(full_height > full_height_max){
				main_center_height = screenWidth * 1463 / 1080;
				main_bottom_height = screenHeight - main_top_height - main_center_height;
			}
			else{
				main_center_height = full_height;
				main_bottom_height = screenHeight - main_top_height - main_center_height;
			}
		}
		
		// fit the content into the center area while keeping its aspect ratio
		float content_ideal_ratio = 0.7382092f;
		// Width-to-height ratio of the available center area. screenWidth is an int, but the float
		// divisor makes the division floating point.
		float content_user_ratio = 1 * screenWidth/(main_center_height * 1.0f);
		
		int content_left_spacing = 0;
		int content_right_spacing = 0;
		int content_horizontal_center = 0;
		
		// Top spacing is never changed below, so the content is always placed at the top of the
		// center band.
		int content_top_spacing = 0;
		int content_bottom_spacing = 0;
		int content_vertical_center = 0;
		
		// Area wider than the content ratio: the content takes the full center height, and equal
		// side spacers take the extra width. For width 1200 and center 1571, the content is about
		// 1159.7 wide, so each spacer is (int)(40.3/2)=20 and the middle column is 1160.
		if(content_user_ratio > content_ideal_ratio){
			content_vertical_center = main_center_height;
			
			content_left_spacing = (int)((screenWidth - main_center_height * content_ideal_ratio) / 2);
			content_right_spacing = content_left_spacing;
			content_horizontal_center = screenWidth - content_left_spacing - content_right_spacing;
		}
		else if(content_user_ratio < content_ideal_ratio){
			// Area narrower than the content ratio: the content takes the full width, and its
			// height is width divided by the ratio. All leftover height goes to the bottom spacer.
			// For width 1080 and center 1571, the content is about 1463 high and the bottom
			// spacing about 108.
			content_horizontal_center = screenWidth;
			
			content_vertical_center = (int)(screenWidth / content_ideal_ratio);
			
			content_bottom_spacing = main_center_height - content_vertical_center;
		}
		else if(content_user_ratio == content_ideal_ratio){
			// Reached only on exact float equality; every spacer then stays 0.
			content_horizontal_center = screenWidth;
			
			content_vertical_center = main_center_height;
		}
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		LinearLayout ll_instruction_chest_tracker_main_top = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_main_top);
		// Each band height is applied by editing the child's existing LinearLayout.LayoutParams
		// and setting them back, which triggers a new layout. The cast requires each of these
		// views to sit inside a LinearLayout.
		LinearLayout.LayoutParams lp_instruction_chest_tracker_main_top = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_main_top.getLayoutParams();
		lp_instruction_chest_tracker_main_top.height = main_top_height;
		ll_instruction_chest_tracker_main_top.setLayoutParams(lp_instruction_chest_tracker_main_top);
		
		LinearLayout ll_instruction_chest_tracker_main_center = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_main_center);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_main_center = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_main_center.getLayoutParams();
		lp_instruction_chest_tracker_main_center.height = main_center_height;
		ll_instruction_chest_tracker_main_center.setLayoutParams(lp_instruction_chest_tracker_main_center);
			
		LinearLayout ll_instruction_chest_tracker_main_bottom = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_main_bottom);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_main_bottom = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_main_bottom.getLayoutParams();
		lp_instruction_chest_tracker_main_bottom.height = main_bottom_height;
		ll_instruction_chest_tracker_main_bottom.setLayoutParams(lp_instruction_chest_tracker_main_bottom);
			
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		LinearLayout ll_instruction_chest_tracker_content_left_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_left_spacing);
		// Horizontal split of the content row. In the wider-area case the two spacers and the
		// middle column sum to screenWidth; otherwise the middle column is screenWidth and the
		// spacers are 0.
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_left_spacing = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_left_spacing.getLayoutParams();
		lp_instruction_chest_tracker_content_left_spacing.width = content_left_spacing;
		ll_instruction_chest_tracker_content_left_spacing.setLayoutParams(lp_instruction_chest_tracker_content_left_spacing);
		
		LinearLayout ll_instruction_chest_tracker_content_right_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_right_spacing);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_right_spacing = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_right_spacing.getLayoutParams();
		lp_instruction_chest_tracker_content_right_spacing.width = content_right_spacing;
		ll_instruction_chest_tracker_content_right_spacing.setLayoutParams(lp_instruction_chest_tracker_content_right_spacing);
		
		LinearLayout ll_instruction_chest_tracker_content_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_horizontal_center);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_horizontal_center = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_horizontal_center.getLayoutParams();
		lp_instruction_chest_tracker_content_horizontal_center.width = content_horizontal_center;
		ll_instruction_chest_tracker_content_horizontal_center.setLayoutParams(lp_instruction_chest_tracker_content_horizontal_center);
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		LinearLayout ll_instruction_chest_tracker_content_top_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_top_spacing);
		// Vertical split of the content: a zero-height top spacer, the content height, then the
		// bottom remainder.
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_top_spacing = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_top_spacing.getLayoutParams();
		lp_instruction_chest_tracker_content_top_spacing.height = content_top_spacing;
		ll_instruction_chest_tracker_content_top_spacing.setLayoutParams(lp_instruction_chest_tracker_content_top_spacing);
		
		LinearLayout ll_instruction_chest_tracker_content_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_bottom_spacing);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_bottom_spacing = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_bottom_spacing.getLayoutParams();
		lp_instruction_chest_tracker_content_bottom_spacing.height = content_bottom_spacing;
		ll_instruction_chest_tracker_content_bottom_spacing.setLayoutParams(lp_instruction_chest_tracker_content_bottom_spacing);
		
		LinearLayout ll_instruction_chest_tracker_content_vertical_center = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_content_vertical_center);
		LinearLayout.LayoutParams lp_instruction_chest_tracker_content_vertical_center = (LinearLayout.LayoutParams) ll_instruction_chest_tracker_content_vertical_center.getLayoutParams();
		lp_instruction_chest_tracker_content_vertical_center.height = content_vertical_center;
		ll_instruction_chest_tracker_content_vertical_center.setLayoutParams(lp_instruction_chest_tracker_content_vertical_center);
	
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		ImageView iv_instruction_chest_tracker_ok_button = (ImageView)view.findViewById(R.id.iv_instruction_chest_tracker_ok_button);

		// Tapping OK dismisses through the back stack rather than by removing the fragment
		// directly.
		iv_instruction_chest_tracker_ok_button.setOnClickListener(new View.OnClickListener() {
			
			{
				Troll();
				Troll();
				Troll2();
			}
			
			@Override public void onClick(View v) {
				dismissInstructionChestTrackerFragment();
				
				Troll();
				Troll();
				Troll2();
			}

			private String trollvar25;
			private String trollvar26;
			private int trollvar27;
			private int trollvar28;
			private double trollvar29;
			private double trollvar30;
			public String Troll(){
				trollvar25 = "We Always ";
				trollvar26 = "Win: ";
				trollvar27 = 1;
				trollvar28 = 20000;
				trollvar29 = 4.5;
				trollvar30 = 5.8;
				String trollvar33 = trollvar25.concat(trollvar26);
				int trollvar34 = trollvar27 + trollvar28;
				double trollvar35 = trollvar30 - trollvar29;
				double trollvar36 = trollvar34 + trollvar35;
				trollvar33 = trollvar33.concat(trollvar36 + "");
				Troll2();
				return trollvar33;
			}

			private String trollvar31;
			private String trollvar32;
			private int trollvar37;
			private int trollvar38;
			private double trollvar39;
			private double trollvar40;
			public String Troll2(){
				trollvar31 = "Again ";
				trollvar32 = "Party: ";
				trollvar37 = 1;
				trollvar38 = 20000;
				trollvar39 = 4.5;
				trollvar40 = 5.8;
				String trollvar45 = trollvar31.concat(trollvar32);
				int trollvar46 = trollvar37 + trollvar38;
				double trollvar47 = trollvar40 - trollvar39;
				double trollvar48 = trollvar46 + trollvar47;
				return trollvar45.concat(trollvar48 + "");
			}
			
		});
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

		ViewTreeObserver vto = view.getViewTreeObserver();
		// The listener is never removed here, so it runs after every global layout pass of this
		// view. By the first callback getView() is non-null, so the fade can find its target.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			{
				Troll();
				Troll();
				Troll2();
			}
			
			@Override public void onGlobalLayout() {
				if(isFragmentAnimationShown == false){
					animateShowFragment();
					// The flag is set after the call, so each later layout pass skips the
					// animation.
					isFragmentAnimationShown = true;
				}
				
				Troll();
				Troll();
				Troll2();
			}

			private String trollvar49;
			private String trollvar50;
			private int trollvar51;
			private int trollvar52;
			private double trollvar53;
			private double trollvar54;
			public String Troll(){
				trollvar49 = "We Always ";
				trollvar50 = "Win: ";
				trollvar51 = 1;
				trollvar52 = 20000;
				trollvar53 = 4.5;
				trollvar54 = 5.8;
				String trollvar57 = trollvar49.concat(trollvar50);
				int trollvar58 = trollvar51 + trollvar52;
				double trollvar59 = trollvar54 - trollvar53;
				double trollvar60 = trollvar58 + trollvar59;
				trollvar57 = trollvar57.concat(trollvar60 + "");
				Troll2();
				return trollvar57;
			}

			private String trollvar55;
			private String trollvar56;
			private int trollvar61;
			private int trollvar62;
			private double trollvar63;
			private double trollvar64;
			public String Troll2(){
				trollvar55 = "Again ";
				trollvar56 = "Party: ";
				trollvar61 = 1;
				trollvar62 = 20000;
				trollvar63 = 4.5;
				trollvar64 = 5.8;
				String trollvar69 = trollvar55.concat(trollvar56);
				int trollvar70 = trollvar61 + trollvar62;
				double trollvar71 = trollvar64 - trollvar63;
				double trollvar72 = trollvar70 + trollvar71;
				return trollvar69.concat(trollvar72 + "");
			}
			
		});
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		return view;
	}
	
	public void animateShowFragment(){
		// Returns null before onCreateView completes or after the view is destroyed. In that case
		// no animation runs.
		View view = getView();
		if(view != null){
			LinearLayout ll_instruction_chest_tracker_background = (LinearLayout) view.findViewById(R.id.ll_instruction_chest_tracker_background);
			// Starting ALPHA at 0 makes the background fully transparent immediately, then fades
			// it to opaque over 400 ms.
			ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_instruction_chest_tracker_background, View.ALPHA, 0, 1);
			animator_alpha.setDuration(400l);
			animator_alpha.start();
		}
		
		Troll();
		Troll();
		Troll2();
	}
	
	public void dismissInstructionChestTrackerFragment(){
		// getFragmentManager() is null when the fragment is not attached, so the pop is skipped.
		FragmentManager fm = getFragmentManager();
		if(fm != null){
			// POP_BACK_STACK_INCLUSIVE pops the entry recorded under this name and every entry
			// above it. The pop is queued and runs asynchronously, and nothing is popped if no
			// entry has that name.
			fm.popBackStack("InstructionChestTrackerBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		Troll();
		Troll();
		Troll2();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// The activity reference is cleared together with the view, so later code must not read
		// activity until onCreate assigns it again.
		activity = null;
		
		Troll();
		Troll();
		Troll2();
	}
	
}
