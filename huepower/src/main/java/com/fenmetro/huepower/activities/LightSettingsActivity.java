/*
 * Shows and controls one light, chosen by the "uniqueId" intent extra, and keeps lists of favorite
 * and recent colors for it. The light is loaded asynchronously from the SDK cache, and its color
 * mode is turned into paletteType. initLightUI then paints the icon, palette, slider and title
 * from that state, and the same reload runs on each cache update while the screen is resumed. User
 * actions (tapping the icon, the debounced brightness slider, color buttons and picker results)
 * call the SDK. The color lists are saved to shared preferences as "type:value," text and read
 * back by getPrefs before the adapter is built, and a broadcast receiver shows or hides a Wi-Fi
 * snackbar.
 */
package com.fenmetro.huepower.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.adapters.ColorBottomSheetAdapter;
import com.fenmetro.huepower.adapters.ColorButtonAdapter;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huepower.utils.ColorType;
import com.fenmetro.huepower.utils.KelvinToRgbConverter;
import com.fenmetro.huepower.utils.RxSeekBarExtension;
import com.fenmetro.huepower.view.SimpleDividerItemDecoration;
import com.fenmetro.huepower.view.SimpleItemTouchHelperCallback;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.utils.Logger;
import com.fenmetro.huesdk.utils.colors.CIE1931Gamut;
import com.fenmetro.huesdk.utils.colors.ColorConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity for controlling light settings.
 */
public class LightSettingsActivity extends AppCompatActivity
{
	private static final Logger logger = Logger.create(LightSettingsActivity.class);
	private static final String STATE = "STATE";
	/**
	 * Request codes that tell onActivityResult whether a picker result selects a color, adds a
	 * favorite or replaces the favorite at editPosition.
	 */
	private static final int REQUEST_COLOR_PICK = 5;
	private static final int REQUEST_COLOR_ADD = 6;
	private static final int REQUEST_COLOR_EDIT = 7;
	/**
	 * Id of the Done item, which is added to the menu only in drag mode and handled in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_DONE = 1;

	/**
	 * Type tags stored in ColorType and in the saved preference text: RGB carries a packed color
	 * int, and CT carries the Kelvin value that is later passed to KelvinToRgbConverter.
	 */
	private final String RGB = "RGB";
	private final String CT = "CT";
	/**
	 * Color mode values the load handlers act on; any other non-empty mode leaves paletteType and
	 * the UI as they were.
	 */
	private final String _xy = "xy";
	private final String _ct = "ct";

	CoordinatorLayout coordinatorLayout;

	ImageView lightImage;

	ImageView lightPalette;

	ImageView backPalette;

	TextView tvPercent;

	SeekBar sbBrightness;

	RecyclerView colorRecycler;

	View shade;

	/**
	 * Latest state of the light, replaced on each cache load; it stays null until the first load
	 * delivers, and most listeners read it directly.
	 */
	LightData light;

	/**
	 * Unique id taken from the "uniqueId" extra and passed to every SDK call on this screen.
	 */
	String lightId;
	/**
	 * Cleared after the first brightness emission; see onResume.
	 */
	boolean skipFirstBrightness = true;
	/**
	 * True while favorites can be reordered by dragging; it blocks onAddColor and lets onStartDrag
	 * call touchHelper.startDrag.
	 */
	boolean isDragMode = false;
	private HueSDK hueSDK;
	private ColorButtonAdapter adapter;
	private ItemTouchHelper touchHelper;
	/**
	 * Backing lists filled by getPrefs and handed to the adapter; saving reads the adapter's own
	 * getters instead.
	 */
	private List<ColorType> colorsRecent = new ArrayList<>();
	private List<ColorType> colorFavorites = new ArrayList<>();
	/**
	 * Color the light currently shows, built from its color mode. It tints the palette and slider
	 * and is the picker's initial color.
	 */
	private ColorType paletteType;

	ColorBottomSheetAdapter.BottomSheetOptionSelectedListener bottomSheetOptionSelectedListener;
	ColorButtonAdapter.ColorListener colorListener;
	ColorButtonAdapter.ColorSelectedListener colorSelectedListener;

	WifiStateReceiver wifiStateReceiver;
	Snackbar wifiSnackBar;

	/**
	 * Debounced slider subscription, recreated on each onResume and released in onDestroy.
	 */
	private Subscription brightnessSubscription;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_settings);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (toolbar != null && getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish();
				}
			});
			// getPrefs is called here, before the adapter is built at the end of onCreate, so the
			// saved lists are already filled when the adapter receives them.
			getPrefs();
		}

		hueSDK = HUEApplication.getInstance().getSdk();
		// Without an SDK instance the screen cannot work, so it closes before any view or receiver
		// is set up.
		if (hueSDK == null)
		{
			finish();
			return;
		}
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
		lightImage = (ImageView) findViewById(R.id.image_light);
		lightPalette = (ImageView) findViewById(R.id.image_light_palette);
		backPalette = (ImageView) findViewById(R.id.image_light_back);
		tvPercent = (TextView) findViewById(R.id.text_percent);
		sbBrightness = (SeekBar) findViewById(R.id.seekbar_brightness);
		colorRecycler = (RecyclerView) findViewById(R.id.recycler_colors);
		shade = findViewById(R.id.shade);

		// Listens for the app's own "WIFI_CHANGED" broadcast; it is unregistered in onDestroy.
		wifiStateReceiver = new WifiStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("WIFI_CHANGED");
		registerReceiver(wifiStateReceiver, filter);

		// Indefinite snackbar kept in a field so WifiStateReceiver can show and dismiss the same
		// instance.
		wifiSnackBar = Snackbar.make(coordinatorLayout, R.string.wifi_off, Snackbar.LENGTH_INDEFINITE);
		wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar_background));
		TextView textView = (TextView) wifiSnackBar.getView().findViewById(R.id.snackbar_text);
		textView.setTextColor(getResources().getColor(R.color.material_blue_grey_950));

		lightId = getIntent().getStringExtra("uniqueId");
		// Loads the light off the main thread and handles it on the main thread; a null result
		// closes the screen. The color mode picks paletteType: xy becomes an RGB color through
		// ColorConverter, and ct becomes Kelvin as 1000000 divided by the mired value (366 gives
		// 2732 by integer division). An empty mode falls back to white.
		hueSDK.getCacheManager().getLightByUniqueId(lightId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<LightData>()
				{
					@Override
					public void call(LightData lightData)
					{
						if (lightData != null)
						{
							light = lightData;
							hueSDK.breathLight(light.getUniqueId(), false);
							logger.debug("S CT: %d XY: %f %f ColorMode %s", light.getCt(), light.getXy()[0], light.getXy()[1], light.getColorMode());
							if (!Helpers.isStringEmpty(light.getColorMode()))
							{
								if (light.getColorMode().equals(_xy))
								{
									paletteType = new ColorType(RGB, ColorConverter.colorFromState(light.getState(), light.getModelId()));//rgb color of light
									initLightUI();
								} else if (light.getColorMode().equals(_ct))
								{
									paletteType = new ColorType(CT, 1000000 / light.getCt());
									initLightUI();
								}
							} else
							{
								paletteType = new ColorType(RGB, Color.WHITE);
								initLightUI();
							}
						} else
						{
							finish();
						}
					}
				});
		// The 0..255 range matches the brightness scale used by setProgress(light.getBrightness())
		// and by updateBrightnessText.
		sbBrightness.setMax(255);

		lightImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tapping the icon toggles power. A light that is off with brightness below 26 is
				// switched on at 0.25390625, which is 65/256. On the slider's bri/256 scale that
				// is 65, which updateBrightnessText shows as 25%.
				logger.debug("S LightBrightness ON " + (int) light.getBrightness());
				if (light.isTurnedOn())
				{
					// Turn it off
					hueSDK.toggleLight(lightId, !light.isTurnedOn());
				} else
				{
					// Let's turn it on
					if (light.getBrightness() < 26)
					{
						// Turn on with 25% brightness
						hueSDK.setLightBrightness(lightId, 0.25390625f, true);
					} else
					{
						// Turn on with brightness that was set previous time
						hueSDK.toggleLight(lightId, !light.isTurnedOn());
					}
				}
			}
		});

		// Bottom-sheet actions for one favorite. The position indexes the adapter's filtered
		// favorites, the same list the REQUEST_COLOR_EDIT result checks against.
		bottomSheetOptionSelectedListener = new ColorBottomSheetAdapter.BottomSheetOptionSelectedListener()
		{
			@Override
			public void onRearrange()
			{
				setDragMode(true);
			}

			@Override
			public void onEdit(int position)
			{
				// Opens the picker in edit mode. editPosition comes back in the result so the
				// right favorite is replaced, and ctOnly is set for color-temperature models.
				Intent superColorPickerIntent = new Intent(LightSettingsActivity.this, SuperColorPickerActivity.class);
				ColorType c = adapter.getFilteredFavorites().get(position);
				superColorPickerIntent.putExtra("type", c.getType());
				superColorPickerIntent.putExtra("lightId", lightId);
				superColorPickerIntent.putExtra("isEdit", true);
				superColorPickerIntent.putExtra("editPosition", position);
				superColorPickerIntent.putExtra("initialColor", c.getValue());
				superColorPickerIntent.putExtra("ctOnly", CIE1931Gamut.colorTemperatureModels.contains(light.getModelId()));
				startActivityForResult(superColorPickerIntent, REQUEST_COLOR_EDIT);
			}

			@Override
			public void onDelete(int position)
			{
				// The favorite is deleted and saved at once, so the stored list matches the
				// adapter.
				adapter.deleteColor(position);
				updateFavPrefs();
			}
		};

		// A long press saves the current palette color as a favorite, or shows the already-added
		// snackbar when an equal entry exists.
		lightPalette.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				if (!adapter.getFavoriteColors().contains(paletteType))
				{
					adapter.addFavoriteColor(paletteType);
					updateFavPrefs();
				} else
				{
					showSnackbar();
				}
				return true;
			}
		});

		// Applies a tapped color button: RGB values go through changeLightColor and CT values
		// through setLightColorTemperature; any other type tag does nothing.
		colorSelectedListener = new ColorButtonAdapter.ColorSelectedListener()
		{
			@Override
			public void onSelectColor(String id, ColorType colorType)
			{
				if (colorType.getType().equals(RGB))
				{
					hueSDK.changeLightColor(id, colorType.getValue(), true);
				} else if (colorType.getType().equals(CT))
				{
					hueSDK.setLightColorTemperature(id, colorType.getValue(), true);
				}
			}
		};

		colorListener = new ColorButtonAdapter.ColorListener()
		{
			@Override
			public void onStartDrag(RecyclerView.ViewHolder viewHolder)
			{
				// Drags start only in drag mode, so ordinary touches on color buttons do not move
				// them.
				if (isDragMode)
				{
					touchHelper.startDrag(viewHolder);
				}

			}

			@SuppressLint("InflateParams")
			@Override
			public void onColorOptions(ColorType colorType, ColorButtonAdapter colorButtonAdapter, int position)
			{
				// Builds a fresh bottom sheet each time; the sheet adapter gets the dialog so its
				// option handlers can close it.
				boolean isCTmodel = CIE1931Gamut.colorTemperatureModels.contains(light.getModelId());
				ColorBottomSheetAdapter colorBottomSheetAdapter = new ColorBottomSheetAdapter(position, bottomSheetOptionSelectedListener, isCTmodel);
				@SuppressLint("InflateParams") View view = View.inflate(LightSettingsActivity.this, R.layout.color_bottom_sheet, null);
				RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
				rv.setHasFixedSize(true);
				rv.setLayoutManager(new LinearLayoutManager(LightSettingsActivity.this));
				rv.setAdapter(colorBottomSheetAdapter);

				final BottomSheetDialog dialog = new BottomSheetDialog(LightSettingsActivity.this);
				dialog.setContentView(view);
				colorBottomSheetAdapter.setDialog(dialog);
				dialog.show();
			}

			@Override
			public void onAddColor()
			{
				// Ignored in drag mode. The light is switched on first, then the picker opens with
				// the current palette color; nothing opens while paletteType is not yet known.
				if (!isDragMode)
				{
					if (!light.isTurnedOn())
					{
						// Turn it on
						hueSDK.toggleLight(lightId, !light.isTurnedOn());
					}
					if (paletteType != null && !Helpers.isStringEmpty(paletteType.getType()))
					{
						Intent superColorPickerIntent = new Intent(LightSettingsActivity.this, SuperColorPickerActivity.class);
						superColorPickerIntent.putExtra("type", paletteType.getType());
						superColorPickerIntent.putExtra("lightId", lightId);
						superColorPickerIntent.putExtra("initialColor", paletteType.getValue());
						superColorPickerIntent.putExtra("ctOnly", CIE1931Gamut.colorTemperatureModels.contains(light.getModelId()));
						startActivityForResult(superColorPickerIntent, REQUEST_COLOR_ADD);
					}
				}

			}

			@Override
			public void onRecentChanged(ColorType colorType)
			{
				// Every recent-color change is saved at once through updateRecent.
				updateRecent(colorType);
			}

			@Override
			public void onItemMoved()
			{
				//nothing
			}

			@Override
			public void addColorToFavorites(ColorType colorType)
			{
				// Adds the color only when no equal favorite exists; otherwise the already-added
				// snackbar is shown.
				if (!adapter.getFavoriteColors().contains(colorType))
				{
					adapter.addFavoriteColor(colorType);
					updateFavPrefs();
				} else
				{
					showSnackbar();
				}
			}

		};

		// Both listeners are created above because the adapter receives them here.
		adapter = new ColorButtonAdapter(this, colorsRecent, colorFavorites, lightId, colorListener, colorSelectedListener);

		RecyclerView.ItemDecoration divider = new SimpleDividerItemDecoration(this, adapter);

		colorRecycler = (RecyclerView) findViewById(R.id.recycler_colors);
		colorRecycler.setHasFixedSize(true);
		colorRecycler.setAdapter(adapter);
		colorRecycler.setItemAnimator(new DefaultItemAnimator());

		// Four columns, with predictive item animations turned off for this grid.
		GridLayoutManager recentLayoutManager = new GridLayoutManager(this, 4)
		{
			@Override
			public boolean supportsPredictiveItemAnimations()
			{
				return false;
			}
		};

		colorRecycler.setLayoutManager(recentLayoutManager);
		colorRecycler.addItemDecoration(divider);

		// The touch helper is kept in a field so onStartDrag can start drags by hand.
		ItemTouchHelper.Callback dragCallback = new SimpleItemTouchHelperCallback(adapter);
		touchHelper = new ItemTouchHelper(dragCallback);
		touchHelper.attachToRecyclerView(colorRecycler);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause()
	{
		// The cache listener is attached only between onResume and onPause, so the light is not
		// reloaded while the screen is in the background.
		super.onPause();

		if (hueSDK != null)
		{
			hueSDK.removeCacheUpdateListener(cacheUpdateListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (hueSDK != null)
		{
			hueSDK.addCacheUpdateListener(cacheUpdateListener);

			// Only the percent label follows the slider live; values are sent to the light by the
			// debounced subscription below.
			SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					updateBrightnessText((short) progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}
			};


			// Only the very first value this subscription ever delivers is ignored: skipFirstBrightness starts
			// true and is cleared after that first emission, and nothing sets it back, so a later
			// onResume does not skip again. The 100 ms debounce sends only the value where the
			// slider settles. The subscription of an earlier resume is released first.
			if (brightnessSubscription != null)
			{
				brightnessSubscription.unsubscribe();
			}
			brightnessSubscription = RxSeekBarExtension.changes(sbBrightness, true, seekBarChangeListener)
					.debounce(100, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Integer>()
					{
						@Override
						public void call(Integer integer)
						{
							if (!skipFirstBrightness)
							{
								short bri = integer.shortValue();
								// Values above 3 set the brightness. A value of 3 or less on a
								// light that is on sets that low value with the flag false and
								// then switches the light off. For example, 128 sends 0.5, and 2
								// turns an on light off.
								if (bri > 3)
								{
									hueSDK.setLightBrightness(lightId, (float) bri / 256.0f, true);
								} else if (light.isTurnedOn())
								{
									hueSDK.setLightBrightness(lightId, (float) bri / 256.0f, false);
									hueSDK.toggleLight(lightId, !light.isTurnedOn());
								}
							}
							if (skipFirstBrightness)
								skipFirstBrightness = skipFirstBrightness ? false : true;
						}
					});
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases the slider subscription, then the Wi-Fi receiver registered in onCreate.
		if (brightnessSubscription != null)
		{
			brightnessSubscription.unsubscribe();
		}

		if (wifiStateReceiver != null)
		{
			unregisterReceiver(wifiStateReceiver);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_light_settings, menu);
		// Done appears only in drag mode; setDragMode calls invalidateOptionsMenu, so the menu is
		// rebuilt whenever the mode changes.
		if (isDragMode)
			menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.ok).setIcon(R.drawable.ic_action_get).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_rename:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// The field starts with the current name and the cursor at its end.
				final EditText etName = new EditText(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				etName.setLayoutParams(params);
				etName.setText(light.getName());
				etName.setSelection(light.getName().length());
				etName.setGravity(Gravity.CENTER);

				builder.setView(etName, 50, 50, 50, 0);

				// Empty handler. The real OK listener is attached after show, when getButton
				// returns the button. This keeps the dialog open and shakes the field when the
				// name is empty.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						//do nothing: overriding this button
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				final AlertDialog dialog = builder.create();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();

				Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				okButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!Helpers.isStringEmpty(etName.getText().toString()))
						{
							// Updates the SDK, the cached light object and the title together, so
							// the screen shows the new name at once.
							hueSDK.setLightName(lightId, etName.getText().toString());
							light.setName(etName.getText().toString());
							if (getSupportActionBar() != null)
							{
								getSupportActionBar().setTitle(etName.getText().toString());
							}
							dialog.dismiss();
						} else
						{
							Animation shake = AnimationUtils.loadAnimation(LightSettingsActivity.this, R.anim.shake);
							etName.startAnimation(shake);
						}
					}
				});
			}
			break;
			case R.id.action_delete:
			{
				// Deleting the light
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				alertDialogBuilder.setTitle(R.string.dialog_title_delete);
				alertDialogBuilder.setMessage(R.string.dialog_message_delete_light);

				alertDialogBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								// Removing the cache listener before deleting keeps onCacheUpdated
								// from reloading this light while it is being removed.
								hueSDK.removeCacheUpdateListener(cacheUpdateListener);
								hueSDK.deleteLight(lightId);
								finish();
							}
						});

				alertDialogBuilder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								dialogInterface.dismiss();
							}
						});

				alertDialogBuilder.show();
			}
			break;
			case MENU_DONE:
				// Done is present only in drag mode, so this flip leaves drag mode, and the order
				// chosen by dragging is then saved.
				isDragMode = !isDragMode ? true : false;
				setDragMode(isDragMode);
				updateFavPrefs();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Updates UI for light
	 */
	private void initLightUI()
	{
		//Send View Screen
		Bundle params = new Bundle();
		// Logged on every call, so each cache update records another page view.
		params.putString("light_model", light.getModelId());
		AnalyticsHelper.pageView("light_details", params);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(light.getName());
		}
		// Set light icon according to light state (on/off)
		if (light.isTurnedOn())
		{
			// An on light with brightness under 3 is switched off, while the rest of this branch
			// still draws it as on.
			if (light.getBrightness() < 3)
			{
				hueSDK.toggleLight(lightId, false);
			}

			lightImage.setColorFilter(getResources().getColor(R.color.yellow));
			if (paletteType.getType().equals(RGB))
			{
				lightPalette.setColorFilter(paletteType.getValue());
			} else if (paletteType.getType().equals(CT))
			{
				lightPalette.setColorFilter(KelvinToRgbConverter.kelvinToRGB(paletteType.getValue()));
			}

			// The slider tint follows the palette: RGB uses the value as is and CT is converted
			// from Kelvin; any other tag keeps white.
			int color = Color.WHITE;
			if (paletteType.getType().equals(RGB))
			{
				color = paletteType.getValue();
			} else if (paletteType.getType().equals(CT))
			{
				color = KelvinToRgbConverter.kelvinToRGB(paletteType.getValue());
			}
			sbBrightness.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				sbBrightness.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
			backPalette.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				sbBrightness.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
			sbBrightness.setProgress(light.getBrightness());
			updateBrightnessText(light.getBrightness());
		} else
		{
			// For an off light the slider is grey at 0%, the back palette is shown and the front
			// palette is made transparent.
			lightImage.setColorFilter(Color.WHITE);
			updateBrightnessText((short) 0);
			sbBrightness.setProgress(0);
			sbBrightness.getProgressDrawable().setColorFilter(getResources().getColor(R.color.grey_light), PorterDuff.Mode.SRC);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				sbBrightness.getThumb().setColorFilter(getResources().getColor(R.color.grey_light), PorterDuff.Mode.SRC_ATOP);
			}
			backPalette.setVisibility(View.VISIBLE);
			lightPalette.setColorFilter(Color.TRANSPARENT);
		}
		// Color picker only for models that are not white-only
		if (CIE1931Gamut.whiteModels.contains(light.getModelId()))
		{
			// White-only models get no picker: the click listener is removed and the shade covers
			// the palette.
			lightPalette.setOnClickListener(null);
			shade.setVisibility(View.VISIBLE);
		} else
		{
			if (CIE1931Gamut.colorTemperatureModels.contains(light.getModelId()))
			{
				// Color-temperature models keep the picker, but the adapter is limited to color
				// temperatures.
				adapter.setColorTemperaturesOnly(true);
			}
			shade.setVisibility(View.GONE);
			lightPalette.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent superColorPickerIntent = new Intent(LightSettingsActivity.this, SuperColorPickerActivity.class);
					// The light is switched on before the picker opens, so picked colors are
					// visible.
					if (!light.isTurnedOn())
					{
						// Turn on the light
						hueSDK.toggleLight(lightId, !light.isTurnedOn());
					}
					superColorPickerIntent.putExtra("type", paletteType.getType());
					superColorPickerIntent.putExtra("lightId", lightId);
					superColorPickerIntent.putExtra("initialColor", paletteType.getValue());
					superColorPickerIntent.putExtra("ctOnly", CIE1931Gamut.colorTemperatureModels.contains(light.getModelId()));
					startActivityForResult(superColorPickerIntent, REQUEST_COLOR_PICK);
				}
			});
		}
	}

	/**
	 * Repeats the onCreate load on each cache update. It re-reads lightId from the intent and
	 * rebuilds paletteType and the UI, and a missing light closes the screen. Unlike the first
	 * load, it does not call breathLight.
	 */
	private CacheUpdateListener cacheUpdateListener = new CacheUpdateListener()
	{
		@Override
		public void onCacheUpdated()
		{
			lightId = getIntent().getStringExtra("uniqueId");
			hueSDK.getCacheManager().getLightByUniqueId(lightId)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<LightData>()
					{
						@Override
						public void call(LightData lightData)
						{
							if (lightData != null)
							{
								light = lightData;
								if (!Helpers.isStringEmpty(light.getColorMode()))
								{
									if (light.getColorMode().equals(_xy))
									{
										paletteType = new ColorType(RGB, ColorConverter.colorFromState(light.getState(), light.getModelId()));
										initLightUI();
									} else if (light.getColorMode().equals(_ct))
									{
										paletteType = new ColorType(CT, 1000000 / light.getCt());
										initLightUI();
									}
								} else
								{
									paletteType = new ColorType(RGB, Color.WHITE);
									initLightUI();
								}
							} else
							{
								finish();
							}
						}
					});
		}
	};

	/**
	 * Saves favorites in adapter order as type:value pairs, each followed by a comma; white RGB
	 * and 2500 K give "RGB:-1,CT:2500,". Null entries and entries with an empty type are skipped,
	 * and apply writes asynchronously.
	 */
	private void updateFavPrefs()
	{
		StringBuilder sb = new StringBuilder();
		ColorType c;
		List<ColorType> favs = adapter.getFavoriteColors();
		for (int i = 0; i < favs.size(); i++)
		{
			c = favs.get(i);
			if (c != null && !Helpers.isStringEmpty(c.getType()))
			{
				sb.append(c.getType() + ":" + c.getValue()).append(",");
			}
		}
		HUEApplication.getInstance().getDefaultSharedPreferences().edit().putString("favColors", sb.toString()).apply();
	}

	/**
	 * Uses the same format as updateFavPrefs and stores it under recentColors.
	 */
	private void updateRecentPrefs()
	{
		StringBuilder sb = new StringBuilder();
		ColorType c;
		List<ColorType> favs = adapter.getRecentColors();
		for (int i = 0; i < favs.size(); i++)
		{
			c = favs.get(i);
			if (c != null && !Helpers.isStringEmpty(c.getType()))
			{
				sb.append(c.getType() + ":" + c.getValue()).append(",");
			}
		}
		HUEApplication.getInstance().getDefaultSharedPreferences().edit().putString("recentColors", sb.toString()).apply();
	}

	/**
	 * StringTokenizer skips empty tokens, so the trailing comma and an empty or missing preference
	 * add nothing. Each token is split at ':' into a type and an int value. Entries are appended
	 * without clearing the lists first.
	 */
	public void getPrefs()
	{
		String favs = HUEApplication.getInstance().getDefaultSharedPreferences().getString("favColors", "");
		StringTokenizer tk = new StringTokenizer(favs, ",");
		while (tk.hasMoreElements())
		{
			String s = tk.nextToken();
			String[] ss = s.split(":");
			colorFavorites.add(new ColorType(ss[0], Integer.parseInt(ss[1])));
		}
		String recent = HUEApplication.getInstance().getDefaultSharedPreferences().getString("recentColors", "");
		StringTokenizer tkk = new StringTokenizer(recent, ",");
		while (tkk.hasMoreElements())
		{
			String s = tkk.nextToken();
			String[] ss = s.split(":");
			colorsRecent.add(new ColorType(ss[0], Integer.parseInt(ss[1])));
		}
	}

	/**
	 * Sets text for brightness percent
	 *
	 * @param brightness Current light brightness.
	 */
	private void updateBrightnessText(short brightness)
	{
		// Maps 0..255 to a percent: 255 gives 100, 128 gives 50 (50.2 rounded) and 0 gives 0.
		int percent = Math.round(brightness / 2.55f);
		tvPercent.setText(getString(R.string.percent, percent));
	}

	private void updateRecent(ColorType colorType)
	{
		// The adapter changes first, then the whole recent list is saved.
		adapter.updateRecent(colorType);
		updateRecentPrefs();
	}

	public void setDragMode(boolean dragMode)
	{
		// Keeps the activity flag, the adapter mode and the menu in step.
		isDragMode = dragMode;
		adapter.setDragMode(dragMode);
		invalidateOptionsMenu();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. In each case the default color is used only
		// when the currentColor extra is missing: white for RGB, 2500 for CT, and white for an
		// empty type, which then adds nothing.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// A new favorite is added, saved and also recorded as recent; an equal favorite
				// shows the snackbar instead.
				case REQUEST_COLOR_ADD:
				{
					if (data != null)
					{
						String type = data.getStringExtra("type");
						int defaultColor = Color.WHITE;
						if (!Helpers.isStringEmpty(type))
						{
							if (type.equals(RGB))
							{
								defaultColor = Color.WHITE;
							} else if (type.equals(CT))
							{
								defaultColor = 2500;
							}
						}
						int currentColor = data.getIntExtra("currentColor", defaultColor);

						if (!Helpers.isStringEmpty(type))
						{
							ColorType colorType = new ColorType(type, currentColor);
							if (!adapter.getFavoriteColors().contains(colorType))
							{
								adapter.addFavoriteColor(colorType);
								updateFavPrefs();
								updateRecent(colorType);
							} else
							{
								showSnackbar();
							}
						}
					}
					break;
				}
				// A plain pick only updates the recent list.
				case REQUEST_COLOR_PICK:
				{
					if (data != null)
					{
						String type = data.getStringExtra("type");
						int defaultColor = Color.WHITE;
						if (!Helpers.isStringEmpty(type))
						{
							if (type.equals(RGB))
							{
								defaultColor = Color.WHITE;
							} else if (type.equals(CT))
							{
								defaultColor = 2500;
							}
						}
						int currentColor = data.getIntExtra("currentColor", defaultColor);
						if (!Helpers.isStringEmpty(type))
						{
							ColorType colorType = new ColorType(type, currentColor);
							updateRecent(colorType);
						}
					}
					break;
				}
				// The duplicate check uses the filtered favorites, the same list whose position
				// was sent. A missing editPosition (-1) leaves the favorites unchanged.
				case REQUEST_COLOR_EDIT:
				{
					if (data != null)
					{
						String type = data.getStringExtra("type");
						int defaultColor = Color.WHITE;
						if (!Helpers.isStringEmpty(type))
						{
							if (type.equals(RGB))
							{
								defaultColor = Color.WHITE;
							} else if (type.equals(CT))
							{
								defaultColor = 2500;
							}
						}
						int currentColor = data.getIntExtra("currentColor", defaultColor);
						int position = data.getIntExtra("editPosition", -1);
						if (!Helpers.isStringEmpty(type))
						{
							ColorType colorType = new ColorType(type, currentColor);
							if (!adapter.getFilteredFavorites().contains(colorType))
							{
								if (position != -1)
								{
									adapter.editColor(position, colorType);
									updateFavPrefs();
									updateRecent(colorType);
								}
							} else
							{
								showSnackbar();
							}
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * Reads the boolean STATE extra of the WIFI_CHANGED broadcast. False shows the indefinite
	 * Wi-Fi snackbar, and true or a missing extra hides it; the isShown checks avoid repeating
	 * either call.
	 */
	public class WifiStateReceiver extends BroadcastReceiver
	{
		public WifiStateReceiver()
		{

		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean state = intent.getBooleanExtra(STATE, true);
			if (!state)
			{
				if (!wifiSnackBar.isShown())
					wifiSnackBar.show();
			} else
			{
				if (wifiSnackBar.isShown())
					wifiSnackBar.dismiss();
			}
		}
	}

	/**
	 * Short notice that a color is already a favorite, styled like the Wi-Fi snackbar.
	 */
	public void showSnackbar()
	{
		Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.already_added, Snackbar.LENGTH_SHORT);
		snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar_background));
		TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextColor(getResources().getColor(R.color.material_blue_grey_950));
		snackbar.show();
	}
}
