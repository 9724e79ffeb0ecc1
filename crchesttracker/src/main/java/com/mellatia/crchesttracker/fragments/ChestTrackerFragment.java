/*
 * Shows the player's place in a 240-chest cycle that the main activity holds, and lets them step
 * forward or back through it. When the view is created, it sizes three screen bands and a box with
 * a fixed width-to-height ratio from the activity's screen size. It then fills the box with the
 * current position, the next four chests, and the chests and hours left until the next Golden,
 * Giant and Magical chest. The register and undo handlers change activity.currentChestPosition,
 * save it, and redraw through updateData, updateRegisterButton and updateUndoButton;
 * updateLanguage redraws the localized images and text. The activity reference is set in onCreate
 * and cleared in onDestroyView, and every other method reads it.
 */
package com.mellatia.crchesttracker.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;
import com.mellatia.crchesttracker.support.TextRetriever;

public class ChestTrackerFragment extends Fragment {

	/**
	 * Host activity, cast from getActivity() in onCreate; it supplies the screen size, language,
	 * chest rotation and current position that every method here reads.
	 */
	public MainActivity activity;
	/**
	 * Starts false in the constructor; no other shown code reads or changes it.
	 */
	public boolean isFragmentAnimationShown;
	/**
	 * Number of registrations made through this fragment instance, minus undos. Undo is allowed
	 * only while this is above zero, so undo can never step back past where this fragment started.
	 */
	public int localRegisterCount;
	
	public ChestTrackerFragment() {
		this.isFragmentAnimationShown = false;
		this.localRegisterCount = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which reads activity fields such as screenWidth and
		// language straight away.
		this.activity = (MainActivity) this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater myInflater, ViewGroup myContainer, Bundle mySavedInstanceState) {
		
		// Inflate the layout for this fragment
        View view = myInflater.inflate(R.layout.fragment_chest_tracker, myContainer, false);
        
        // Screen size comes from the activity, not from the container, so the sizes below are
        // fixed when the view is created.
        float screenWidth = this.activity.screenWidth;
        float screenHeight = this.activity.screenHeight;
        // Top band fraction of the screen height; the center fraction defaults to 0.8187 and is
        // kept only when an ad is displayed.
        float top = 0.0771f;
        float center = 0.8187f;
        float availableHeight;
        if(!this.activity.isAdDisplay) {
	        // The center area wants a 1463:1080 height-to-width ratio, but it may use at most
	        // 87.29% of the screen height.
	        float idealCenterActionHeight = 1463f * screenWidth / 1080f;
	        availableHeight = 0.8729f * screenHeight;
	        float bottom;
	        // Example at 1080x1920: the ideal height is 1463 and the available height is about
	        // 1676, so center = 1463/1920 ≈ 0.762 and bottom = 1 - 0.0771 - 0.762 ≈ 0.161.
	        if(availableHeight > idealCenterActionHeight) {
	        	center = 1463f * screenWidth / 1080f / screenHeight;
	        	bottom = 1f - top - center;
	        }
	        else {
	        	// The screen is too short for the ideal height, so the center takes the whole
	        	// available 87.29% instead.
	        	center = availableHeight / screenHeight;
	        	bottom = 1f - top - center;
	        }
	        
	        // Layout main top weight
	        LinearLayout ll_chest_tracker_main_top = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_main_top);
	        LinearLayout.LayoutParams lp_chest_tracker_main_top = (LinearLayout.LayoutParams) ll_chest_tracker_main_top.getLayoutParams();
	        // Each band's weight is set to one minus its own fraction; at 1080x1920 this gives top
	        // ≈ 0.923, center ≈ 0.238 and bottom ≈ 0.839.
	        lp_chest_tracker_main_top.weight = 1f - top;
	        ll_chest_tracker_main_top.setLayoutParams(lp_chest_tracker_main_top);
	        
	        // Layout main center weight
	        LinearLayout ll_chest_tracker_main_center = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_main_center);
	        LinearLayout.LayoutParams lp_chest_tracker_main_center = (LinearLayout.LayoutParams) ll_chest_tracker_main_center.getLayoutParams();
	        lp_chest_tracker_main_center.weight = 1f - center;
	        ll_chest_tracker_main_center.setLayoutParams(lp_chest_tracker_main_center);
	        
	        // Layout main bottom weight
	        LinearLayout ll_chest_tracker_main_bottom = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_main_bottom);
	        LinearLayout.LayoutParams lp_chest_tracker_main_bottom = (LinearLayout.LayoutParams) ll_chest_tracker_main_bottom.getLayoutParams();
	        lp_chest_tracker_main_bottom.weight = 1f - bottom;
	        ll_chest_tracker_main_bottom.setLayoutParams(lp_chest_tracker_main_bottom);
        }
        
        // Fit the content into the available area while keeping its width : height ratio
        float contentRatio = 0.7382092f;
        // contentHeight is the content box's final height in pixels, and all the text sizes below
        // scale from it.
        float contentHeight = 0f;
        float availableWidth = screenWidth;
        // When an ad is displayed, this uses the default 0.8187 center fraction; otherwise it uses
        // the fraction computed above.
        availableHeight = screenHeight * center;
        float availableRatio = availableWidth / availableHeight;
        float leftSpacing = 0f;
        float rightSpacing = 0f;
        float horizontalCenter = 0f;
        float topSpacing = 0f;
        float bottomSpacing = 0f;
        float verticalCenter = 0f;
        // The area is wider than the content, so the content fills the full height and equal left
        // and right spacers centre it. Example: 1080x1600 with an ad gives a height of about 1310,
        // a width of 967 and a spacer of about 56.5 on each side.
        if(availableRatio > contentRatio) {
        	topSpacing = 0f;
        	bottomSpacing = 0f;
        	verticalCenter = availableHeight;
        	leftSpacing = (availableWidth - availableHeight * contentRatio) / 2f;
        	rightSpacing = leftSpacing;
        	horizontalCenter = availableWidth - leftSpacing - rightSpacing;
        	contentHeight = verticalCenter;
        }
        else if(availableRatio < contentRatio) {
        	leftSpacing = 0f;
        	rightSpacing = 0f;
        	horizontalCenter = availableWidth;
        	topSpacing = 0f;
        	// The area is taller than the content, so the content fills the full width and all
        	// leftover height goes to the bottom spacer. Example: 1080x1920 with an ad gives a
        	// height of about 1572, a content height of 1463 and a bottom spacer of about 109.
        	bottomSpacing = availableHeight - availableWidth / contentRatio;
        	verticalCenter = availableHeight - bottomSpacing;
        	contentHeight = verticalCenter;
        }
        else if(availableRatio == contentRatio) {
        	leftSpacing = 0f;
        	rightSpacing = 0f;
        	horizontalCenter = availableWidth;
        	topSpacing = 0f;
        	bottomSpacing = 0f;
        	verticalCenter = availableHeight;
        	contentHeight = verticalCenter;
        }
        
        // Layout content left spacing width
        LinearLayout ll_chest_tracker_content_left_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_left_spacing);
        LinearLayout.LayoutParams lp_chest_tracker_content_left_spacing = (LinearLayout.LayoutParams) ll_chest_tracker_content_left_spacing.getLayoutParams();
        // The casts to int truncate, so the spacers and centre can add up to a pixel or two less
        // than the screen width or height.
        lp_chest_tracker_content_left_spacing.width = (int) leftSpacing;
        ll_chest_tracker_content_left_spacing.setLayoutParams(lp_chest_tracker_content_left_spacing);
        
        // Layout content right spacing width
        LinearLayout ll_chest_tracker_content_right_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_right_spacing);
        LinearLayout.LayoutParams lp_chest_tracker_content_right_spacing = (LinearLayout.LayoutParams) ll_chest_tracker_content_right_spacing.getLayoutParams();
        lp_chest_tracker_content_right_spacing.width = (int) rightSpacing;
        ll_chest_tracker_content_right_spacing.setLayoutParams(lp_chest_tracker_content_right_spacing);
        
        // Layout content horizontal center width
        LinearLayout ll_chest_tracker_content_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_horizontal_center);
        LinearLayout.LayoutParams lp_chest_tracker_content_horizontal_center = (LinearLayout.LayoutParams) ll_chest_tracker_content_horizontal_center.getLayoutParams();
        lp_chest_tracker_content_horizontal_center.width = (int) horizontalCenter;
        ll_chest_tracker_content_horizontal_center.setLayoutParams(lp_chest_tracker_content_horizontal_center);
        
        // Layout content top spacing height
        LinearLayout ll_chest_tracker_content_top_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_top_spacing);
        LinearLayout.LayoutParams lp_chest_tracker_content_top_spacing = (LinearLayout.LayoutParams) ll_chest_tracker_content_top_spacing.getLayoutParams();
        lp_chest_tracker_content_top_spacing.height = (int) topSpacing;
        ll_chest_tracker_content_top_spacing.setLayoutParams(lp_chest_tracker_content_top_spacing);
        
        // Layout content bottom spacing height
        LinearLayout ll_chest_tracker_content_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_bottom_spacing);
        LinearLayout.LayoutParams lp_chest_tracker_content_bottom_spacing = (LinearLayout.LayoutParams) ll_chest_tracker_content_bottom_spacing.getLayoutParams();
        lp_chest_tracker_content_bottom_spacing.height = (int) bottomSpacing;
        ll_chest_tracker_content_bottom_spacing.setLayoutParams(lp_chest_tracker_content_bottom_spacing);
        
        // Layout content vertical center height
        LinearLayout ll_chest_tracker_content_vertical_center = (LinearLayout) view.findViewById(R.id.ll_chest_tracker_content_vertical_center);
        LinearLayout.LayoutParams lp_chest_tracker_content_vertical_center = (LinearLayout.LayoutParams) ll_chest_tracker_content_vertical_center.getLayoutParams();
        lp_chest_tracker_content_vertical_center.height = (int) verticalCenter;
        ll_chest_tracker_content_vertical_center.setLayoutParams(lp_chest_tracker_content_vertical_center);
		
		// Title overlays
		ImageView iv_chest_tracker_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_title_overlay);
		// These three overlays and the edit button image are set again in updateLanguage when the
		// language changes.
		iv_chest_tracker_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerTitleOverlay(this.activity.language));
		
		ImageView iv_chest_tracker_next_4_chests_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_next_4_chests_title_overlay);
		iv_chest_tracker_next_4_chests_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerNext4ChestsTitleOverlay(this.activity.language));
		
		ImageView iv_chest_tracker_until_receive_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_until_receive_title_overlay);
		iv_chest_tracker_until_receive_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerUntilReceiveTitleOverlay(this.activity.language));
		
		// Register button: advance to the next chest in the 240 chest rotation
		FrameLayout fl_chest_tracker_register_button = (FrameLayout) view.findViewById(R.id.fl_chest_tracker_register_button);
		fl_chest_tracker_register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions run from 1 to 240, so 240 moves on to 1. The new position is saved
				// before the redraws, which read it back from the activity.
				ChestTrackerFragment.this.activity.currentChestPosition++;
				if(ChestTrackerFragment.this.activity.currentChestPosition > 240) {
					ChestTrackerFragment.this.activity.currentChestPosition -= 240;
				}
				ChestTrackerFragment.this.activity.saveCurrentChestPosition();
				// The fragment's own count is raised first, so updateUndoButton below sees the
				// undo as available; increaseRegisterCount keeps a separate count in the activity.
				ChestTrackerFragment.this.localRegisterCount++;
				ChestTrackerFragment.this.activity.increaseRegisterCount();
				ChestTrackerFragment.this.updateData(null);
				ChestTrackerFragment.this.updateRegisterButton(null);
				ChestTrackerFragment.this.updateUndoButton(null);
				// next is the position after the new current one, wrapping 240 to 1. The chest
				// name found there is passed to showNextChestFragment.
				int next = ChestTrackerFragment.this.activity.currentChestPosition + 1;
				if(next == 241) {
					next = 1;
				}
				// The chest name comes from chestRotation, looked up by a position from 1 to 240.
				ChestTrackerFragment.this.activity.showNextChestFragment(ChestTrackerFragment.this.activity.chestRotation.get(next));
			}
		});
		
		// Undo button: step back only over chests registered in this fragment
		ImageView iv_undo_button = (ImageView) view.findViewById(R.id.iv_undo_button);
		iv_undo_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When nothing has been registered here, the click does nothing.
				if(ChestTrackerFragment.this.localRegisterCount > 0) {
					ChestTrackerFragment.this.localRegisterCount--;
					ChestTrackerFragment.this.activity.currentChestPosition--;
					// Position 1 goes back to 240. Undo does not lower the activity's register
					// count; only the local count drops.
					if(ChestTrackerFragment.this.activity.currentChestPosition == 0) {
						ChestTrackerFragment.this.activity.currentChestPosition += 240;
					}
					ChestTrackerFragment.this.activity.saveCurrentChestPosition();
					ChestTrackerFragment.this.updateData(null);
					ChestTrackerFragment.this.updateRegisterButton(null);
					ChestTrackerFragment.this.updateUndoButton(null);
				}
			}
		});
		
		// Text sizes relative to the content height
		TextView tv_chest_tracker_current_position_title = (TextView) view.findViewById(R.id.tv_chest_tracker_current_position_title);
		tv_chest_tracker_current_position_title.setText(TextRetriever.getString_CurrentChestPosition(this.activity.language));
		// Text heights are fractions of contentHeight; for example, 0.043 × 1463 ≈ 63 px for the
		// position number.
		this.activity.setTextHeight(tv_chest_tracker_current_position_title, 0.027f * contentHeight);
		
		TextView tv_chest_position_number = (TextView) view.findViewById(R.id.tv_chest_position_number);
		this.activity.setTextHeight(tv_chest_position_number, 0.043f * contentHeight);
		
		TextView tv_next_golden_count = (TextView) view.findViewById(R.id.tv_next_golden_count);
		this.activity.setTextHeight(tv_next_golden_count, 0.064f * contentHeight);
		
		TextView tv_next_giant_count = (TextView) view.findViewById(R.id.tv_next_giant_count);
		this.activity.setTextHeight(tv_next_giant_count, 0.064f * contentHeight);
		
		TextView tv_next_magical_count = (TextView) view.findViewById(R.id.tv_next_magical_count);
		this.activity.setTextHeight(tv_next_magical_count, 0.064f * contentHeight);
		
		TextView tv_next_golden_text = (TextView) view.findViewById(R.id.tv_next_golden_text);
		this.activity.setTextHeight(tv_next_golden_text, 0.022f * contentHeight);
		
		TextView tv_next_giant_text = (TextView) view.findViewById(R.id.tv_next_giant_text);
		this.activity.setTextHeight(tv_next_giant_text, 0.022f * contentHeight);
		
		TextView tv_next_magical_text = (TextView) view.findViewById(R.id.tv_next_magical_text);
		this.activity.setTextHeight(tv_next_magical_text, 0.022f * contentHeight);
		
		// Edit button
		ImageView iv_chest_tracker_edit_button = (ImageView) view.findViewById(R.id.iv_chest_tracker_edit_button);
		iv_chest_tracker_edit_button.setImageResource(ResourceRetriever.getImage_ChestTrackerEditButtonButton(this.activity.language));
		iv_chest_tracker_edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the selection fragment in "Edit" mode with the current position, so the
				// user can jump to a different place in the cycle.
				ChestTrackerFragment.this.activity.showSelectionFragment("Edit", ChestTrackerFragment.this.activity.currentChestPosition);
			}
		});
		
		// The new view is passed in because getView() does not return it until onCreateView has
		// returned.
		updateData(view);
		updateRegisterButton(view);
		updateUndoButton(view);
		
        // Return the new created fragment's view.
        return view;
	}
	
	/**
	 * Reloads every language-dependent image and string from activity.language. The three
	 * refreshes at the end pass null and so go through getView(), which means this must run after
	 * the view exists.
	 */
	public void updateLanguage(View myView) {
		View view = null;
		if(myView == null) {
			view = this.getView();
		}
		else {
			view = myView;
		}
		
		ImageView iv_chest_tracker_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_title_overlay);
		iv_chest_tracker_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerTitleOverlay(this.activity.language));
		
		ImageView iv_chest_tracker_next_4_chests_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_next_4_chests_title_overlay);
		iv_chest_tracker_next_4_chests_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerNext4ChestsTitleOverlay(this.activity.language));
		
		ImageView iv_chest_tracker_until_receive_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_tracker_until_receive_title_overlay);
		iv_chest_tracker_until_receive_title_overlay.setImageResource(ResourceRetriever.getImage_ChestTrackerUntilReceiveTitleOverlay(this.activity.language));
		
		ImageView iv_chest_tracker_edit_button = (ImageView) view.findViewById(R.id.iv_chest_tracker_edit_button);
		iv_chest_tracker_edit_button.setImageResource(ResourceRetriever.getImage_ChestTrackerEditButtonButton(this.activity.language));
		
		TextView tv_chest_tracker_current_position_title = (TextView) view.findViewById(R.id.tv_chest_tracker_current_position_title);
		tv_chest_tracker_current_position_title.setText(TextRetriever.getString_CurrentChestPosition(this.activity.language));
		
		// updateData also rebuilds the "shortest time" labels, and the two button updates pick
		// language-specific images.
		this.updateData(null);
		this.updateRegisterButton(null);
		this.updateUndoButton(null);
	}
	
	/**
	 * Redraws the current position, the next four chest icons, the chest counts until each special
	 * chest, and the hours needed to reach it. It uses myView if one is given, otherwise
	 * getView().
	 */
	public void updateData(View myView) {
		View view = null;
		if(myView == null) {
			view = this.getView();
		}
		else {
			view = myView;
		}
		
		int currentChestPosition = this.activity.currentChestPosition;
		
		// 0. Update current chest position
		TextView tv_chest_position_number = (TextView) view.findViewById(R.id.tv_chest_position_number);
		tv_chest_position_number.setText(currentChestPosition + "");
		
		// 1. The next 4 chest buttons
		int nextChestPosition = currentChestPosition;
		// Each step adds one and wraps 241 to 1. For current 239 this gives 240, 1, 2 and 3.
		int nextChestPosition1 = (nextChestPosition + 1) == 241 ? 1 : nextChestPosition + 1;
		int nextChestPosition2 = (nextChestPosition1 + 1) == 241 ? 1 : nextChestPosition1 + 1;
		int nextChestPosition3 = (nextChestPosition2 + 1) == 241 ? 1 : nextChestPosition2 + 1;
		int nextChestPosition4 = (nextChestPosition3 + 1) == 241 ? 1 : nextChestPosition3 + 1;
		
		ImageView iv_next_chest_1 = (ImageView) view.findViewById(R.id.iv_next_chest_1);
		ImageView iv_next_chest_2 = (ImageView) view.findViewById(R.id.iv_next_chest_2);
		ImageView iv_next_chest_3 = (ImageView) view.findViewById(R.id.iv_next_chest_3);
		ImageView iv_next_chest_4 = (ImageView) view.findViewById(R.id.iv_next_chest_4);
		
		iv_next_chest_1.setImageResource(ResourceRetriever.getChestButton(this.activity.chestRotation.get(nextChestPosition1)));
		iv_next_chest_2.setImageResource(ResourceRetriever.getChestButton(this.activity.chestRotation.get(nextChestPosition2)));
		iv_next_chest_3.setImageResource(ResourceRetriever.getChestButton(this.activity.chestRotation.get(nextChestPosition3)));
		iv_next_chest_4.setImageResource(ResourceRetriever.getChestButton(this.activity.chestRotation.get(nextChestPosition4)));
			
		// 2. Get numbers of chests until next Golden/Giant/Magical chest.
		int nextGoldenPosition = 0;
		int nextGiantPosition = 0;
		int nextMagicalPosition = 0;
		// Scans one full lap ahead of the current chest and keeps the first position of each type.
		// Because i reaches 240, the last step looks at the current position itself.
		for(int i = 1; i <= 240; i++) {
			int tempPosition = currentChestPosition + i;
			// Wraps values above 240 back into 1 to 240; for example, current 238 with i = 5 gives
			// 243, which becomes 3.
			tempPosition = tempPosition > 240 ? tempPosition - 240 : tempPosition;
			String tempChestName = this.activity.chestRotation.get(tempPosition);
			if(tempChestName.equals("Golden") && nextGoldenPosition == 0) {
				nextGoldenPosition = tempPosition;
			}
			if(tempChestName.equals("Giant") && nextGiantPosition == 0) {
				nextGiantPosition = tempPosition;
			}
			if(tempChestName.equals("Magical") && nextMagicalPosition == 0) {
				nextMagicalPosition = tempPosition;
			}
		}
		
		int numberOfChestsToNextGolden = 0;
		int numberOfChestsToNextGiant = 0;
		int numberOfChestsToNextMagical = 0;
		
		// The count is the number of chests strictly between the current and target positions.
		// Example: current 238 with golden at 3 gives 3 + 240 - 238 - 1 = 4, for 239, 240, 1 and
		// 2.
		if(nextGoldenPosition < currentChestPosition) {
			numberOfChestsToNextGolden = nextGoldenPosition + 240 - currentChestPosition - 1;
		}
		else {
			numberOfChestsToNextGolden = nextGoldenPosition - currentChestPosition - 1;
		}
		
		if(nextGiantPosition < currentChestPosition) {
			numberOfChestsToNextGiant = nextGiantPosition + 240 - currentChestPosition - 1;
		}
		else {
			numberOfChestsToNextGiant = nextGiantPosition - currentChestPosition - 1;
		}
		
		if(nextMagicalPosition < currentChestPosition) {
			numberOfChestsToNextMagical = nextMagicalPosition + 240 - currentChestPosition - 1;
		}
		else {
			numberOfChestsToNextMagical = nextMagicalPosition - currentChestPosition - 1;
		}
		
		// 3. Update the numbers of chests until next Golden/Giant/Magical chest.
		TextView tv_next_golden_count = (TextView) view.findViewById(R.id.tv_next_golden_count);
		// A count of 0 means the very next chest is that type, so "Next" is shown instead of a
		// number.
		if(numberOfChestsToNextGolden == 0) {
			tv_next_golden_count.setText("Next");
		}
		else {
			tv_next_golden_count.setText(numberOfChestsToNextGolden + "");
		}
		
		TextView tv_next_giant_count = (TextView) view.findViewById(R.id.tv_next_giant_count);
		if(numberOfChestsToNextGiant == 0) {
			tv_next_giant_count.setText("Next");
		}
		else {
			tv_next_giant_count.setText(numberOfChestsToNextGiant + "");
		}
		
		TextView tv_next_magical_count = (TextView) view.findViewById(R.id.tv_next_magical_count);
		if(numberOfChestsToNextMagical == 0) {
			tv_next_magical_count.setText("Next");
		}
		else {
			tv_next_magical_count.setText(numberOfChestsToNextMagical + "");
		}
		
		// Adds up the hours of chests from the current position through the chests before the
		// target, using Wooden 0, Silver 3, Golden 8, Giant 12 and Magical 12. Names not listed
		// add nothing.
		int collectHourToNextGolden = 0;
		// The bound is inclusive and stops one short of the target. Example: current 10 with
		// golden at 13 gives a count of 2, so chests 10, 11 and 12 are summed.
		for(int i = currentChestPosition; i <= (currentChestPosition + numberOfChestsToNextGolden); i++) {
			// i can pass 240 when the target lies across the wrap, so it is mapped back before the
			// lookup.
			int tempPosition = i > 240 ? i - 240 : i;
			String tempChestName = this.activity.chestRotation.get(tempPosition);
			if(tempChestName.equals("Wooden")) {
				collectHourToNextGolden += 0;
			}
			else if(tempChestName.equals("Silver")) {
				collectHourToNextGolden += 3;
			}
			else if(tempChestName.equals("Golden")) {
				collectHourToNextGolden += 8;
			}
			else if(tempChestName.equals("Giant")) {
				collectHourToNextGolden += 12;
			}
			else if(tempChestName.equals("Magical")) {
				collectHourToNextGolden += 12;
			}
		}
		
		int collectHourToNextGiant = 0;
		for(int i = currentChestPosition; i <= (currentChestPosition + numberOfChestsToNextGiant); i++) {
			int tempPosition = i > 240 ? i - 240 : i;
			String tempChestName = this.activity.chestRotation.get(tempPosition);
			if(tempChestName.equals("Wooden")) {
				collectHourToNextGiant += 0;
			}
			else if(tempChestName.equals("Silver")) {
				collectHourToNextGiant += 3;
			}
			else if(tempChestName.equals("Golden")) {
				collectHourToNextGiant += 8;
			}
			else if(tempChestName.equals("Giant")) {
				collectHourToNextGiant += 12;
			}
			else if(tempChestName.equals("Magical")) {
				collectHourToNextGiant += 12;
			}
		}
		
		int collectHourToNextMagical = 0;
		for(int i = currentChestPosition; i <= (currentChestPosition + numberOfChestsToNextMagical); i++) {
			int tempPosition = i > 240 ? i - 240 : i;
			String tempChestName = this.activity.chestRotation.get(tempPosition);
			if(tempChestName.equals("Wooden")) {
				collectHourToNextMagical += 0;
			}
			else if(tempChestName.equals("Silver")) {
				collectHourToNextMagical += 3;
			}
			else if(tempChestName.equals("Golden")) {
				collectHourToNextMagical += 8;
			}
			else if(tempChestName.equals("Giant")) {
				collectHourToNextMagical += 12;
			}
			else if(tempChestName.equals("Magical")) {
				collectHourToNextMagical += 12;
			}
		}
		
		// 4. Update the time next to the numbers of chests.
		TextView tv_next_golden_text = (TextView) view.findViewById(R.id.tv_next_golden_text);
		// Each label is a localized prefix, then a line break, then the formatted hours in
		// parentheses.
		tv_next_golden_text.setText(TextRetriever.getString_ShortestTime(this.activity.language) + "\n(" + getShortestTimeText(collectHourToNextGolden) + ")");
		
		TextView tv_next_giant_text = (TextView) view.findViewById(R.id.tv_next_giant_text);
		tv_next_giant_text.setText(TextRetriever.getString_ShortestTime(this.activity.language) + "\n(" + getShortestTimeText(collectHourToNextGiant) + ")");
		
		TextView tv_next_magical_text = (TextView) view.findViewById(R.id.tv_next_magical_text);
		tv_next_magical_text.setText(TextRetriever.getString_ShortestTime(this.activity.language) + "\n(" + getShortestTimeText(collectHourToNextMagical) + ")");
	}
	
	/**
	 * Formats hours as text. Under 24 gives "<n>Hour". Otherwise the hours are split into days and
	 * remaining hours: 24 → "1Day", 48 → "2Days", 30 → "1Day 6H", 51 → "2Days 3H".
	 */
	public String getShortestTimeText(int nextChestCollectionHours) {
		String nextChestCollectionTime = "";
		if(nextChestCollectionHours < 24) {
			nextChestCollectionTime = nextChestCollectionHours + "Hour";
		}
		else {
			// Integer division and remainder split the total; for example, 51 gives 2 days and 3
			// hours.
			int days = nextChestCollectionHours / 24;
			int hours = nextChestCollectionHours % 24;
			if(hours == 0) {
				if(days == 1) {
					nextChestCollectionTime = days + "Day";
				}
				else {
					nextChestCollectionTime = days + "Days";
				}
			}
			else {
				if(days == 1) {
					nextChestCollectionTime = days + "Day " + hours + "H";
				}
				else {
					nextChestCollectionTime = days + "Days " + hours + "H";
				}
			}
		}
		return nextChestCollectionTime;
	}
	
	/**
	 * Shows a register overlay that matches the chest after the current one. Any other name, such
	 * as Wooden, leaves the previous image in place.
	 */
	public void updateRegisterButton(View myView) {
		View view = null;
		if(myView == null) {
			view = this.getView();
		}
		else {
			view = myView;
		}
		ImageView iv_register_button = (ImageView) view.findViewById(R.id.iv_register_button);
		
		// Adds one to the current position and wraps 241 back to 1, the same rule the register
		// click uses.
		int nextChestPosition = this.activity.currentChestPosition + 1 > 240 ? this.activity.currentChestPosition + 1 - 240 : this.activity.currentChestPosition + 1;
		
		String nextChest = this.activity.chestRotation.get(nextChestPosition);
		if(nextChest.equals("Silver")) {
			iv_register_button.setImageResource(ResourceRetriever.getImage_ChestTrackerRegisterSilverButtonOverlay(this.activity.language));
		}
		else if(nextChest.equals("Golden")) {
			iv_register_button.setImageResource(ResourceRetriever.getImage_ChestTrackerRegisterGoldenButtonOverlay(this.activity.language));
		}
		else if(nextChest.equals("Giant")) {
			iv_register_button.setImageResource(ResourceRetriever.getImage_ChestTrackerRegisterGiantButtonOverlay(this.activity.language));
		}
		else if(nextChest.equals("Magical")) {
			iv_register_button.setImageResource(ResourceRetriever.getImage_ChestTrackerRegisterMagicalButtonOverlay(this.activity.language));
		}
	}
	
	/**
	 * Shows the undo button dimmed, at alpha 175, when this fragment has nothing to undo, and
	 * fully opaque, at 255, otherwise. The image set is chosen by language: "English" or "Unknown"
	 * use one set, every other value uses the other.
	 */
	public void updateUndoButton(View myView) {
		View view = null;
		if(myView == null) {
			view = this.getView();
		}
		else {
			view = myView;
		}
		ImageView iv_undo_button = (ImageView) view.findViewById(R.id.iv_undo_button);
		
		if(this.localRegisterCount == 0) {
			if(this.activity.language.equals("English") || this.activity.language.equals("Unknown")) {
				iv_undo_button.setImageResource(R.drawable.button_title_undo_malten_03);
			}
			else {
				iv_undo_button.setImageResource(R.drawable.button_title_undo_chinese_03);
			}
			// The button stays clickable while dimmed; the click handler itself checks
			// localRegisterCount.
			iv_undo_button.setImageAlpha(175);
		}
		else {
			if(this.activity.language.equals("English") || this.activity.language.equals("Unknown")) {
				iv_undo_button.setImageResource(R.drawable.button_title_undo_back_malten_03);
			}
			else {
				iv_undo_button.setImageResource(R.drawable.button_title_undo_back_chinese_03);
			}
			iv_undo_button.setImageAlpha(255);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, any code that reads this.activity will fail until onCreate sets it again.
		this.activity = null;
	}
}
