/*
 * Lets the user design a QR code, shows a preview of it and writes it to an image file. The design
 * lives in the QR_* fields. Each dialog handler first copies them into the QR_SB_* fields with
 * UpdateStepBack, then changes a field and calls UpdateQRCodeImage, which renders a 300-pixel
 * preview through MakeQRCode. MakeQRCode encodes QR_Content with ZXing, colours the modules, can
 * wrap the code in a frame and can centre a logo on it; the save dialog calls it again at the
 * chosen size and passes the bitmap to SaveBitmap. JumpStepBack restores the one snapshot, giving
 * a single level of undo, while Save and Loading keep small flags in a private preferences file.
 */
package com.ixrovio.qr_code_maker;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the whole design in instance fields and saves none of them in a Bundle, so a recreated
 * activity starts again from the defaults that onCreate sets through NewQRCode.
 */
public class MainActivity extends Activity {

	//MENU
	private static final int MENU_ITEM_PRO_EDITION = 1;
	/**
	 * Ids 1 to 3 are the ones that onCreateOptionsMenu adds and that the switch in
	 * onOptionsItemSelected handles.
	 */
	private static final int MENU_ITEM_UPDATE_INFOS = 2;
	private static final int MENU_ITEM_FEEDBACK = 3;
	private static final int MENU_ITEM_ITEM_4 = 4;
	private static final int MENU_ITEM_ITEM_5 = 5;
	private static final int MENU_ITEM_ITEM_6 = 6;
	private static final int MENU_ITEM_ITEM_7 = 7;
	private static final int MENU_ITEM_ITEM_8 = 8;
	private static final int MENU_ITEM_ITEM_9 = 9;
	private static final int MENU_ITEM_ITEM_10 = 10;

	//Overview,
	ImageView QRCode_Image;
	LinearLayout QRCodeToobar;
	Button QRCodeInfoButton, MakeButton, NewButton;

	//QR
	Button ContentButton, DamageButton, Color_aButton, Color_bButton, FrameButton, FrameColorButton, FrameFatnessButton, FrameDistanceButton;
	Button ImageButton, ImageSizeButton;
	//JumpBack
	Button JumpBackButton;

	//QR Color input types
	String[] colorInputTypes;

	/**
	 * Passed as the second argument to every EditionCheck.HavePro call in this activity, so all
	 * edition checks in the dialogs below share this one value.
	 */
	boolean Pro_Plugin_Simulation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below; until then those lookups
		// return null.
		setContentView(R.layout.main);

      	//ADD
	    MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = (new AdRequest.Builder()).build();

		// The banner is made visible and sent a fresh request on each onCreate; its listener,
		// attached further down, has only empty callbacks.
		mAdView.setVisibility(View.VISIBLE);
		mAdView.loadAd(adRequest);

		// Loaded once here; it is shown only after a file has been saved and only when
		// EditionCheck.HavePro returns false, see ShowQRMake and ShowImageOverwriteQuestion.
		mInterstitialAd = new InterstitialAd(this);
      	mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      	mInterstitialAd.loadAd((new AdRequest.Builder()).build());
		
		// Find All Views
		QRCodeToobar = (LinearLayout) findViewById(R.id.toolbarLinearLayout_id);
		// Every view must be found before update_check and NewQRCode run, because
		// UpdateQRCodeImage sets the preview bitmap and changes button texts and visibility
		// through these fields.
		QRCodeInfoButton = (Button) findViewById(R.id.cmiButton_id);
		MakeButton = (Button) findViewById(R.id.makeButton_id);
		NewButton = (Button) findViewById(R.id.newButton_id);
		ContentButton = (Button) findViewById(R.id.contentButton_id);
		DamageButton = (Button) findViewById(R.id.damageButton_id);
		Color_aButton = (Button) findViewById(R.id.coloraButton_id);
		Color_bButton = (Button) findViewById(R.id.colorbButton_id);
		FrameButton = (Button) findViewById(R.id.frameButton_id);
		FrameColorButton = (Button) findViewById(R.id.FrameColorButton_id);
		FrameFatnessButton = (Button) findViewById(R.id.FrameFatnessButton_id);
        FrameDistanceButton = (Button) findViewById(R.id.FrameDistanceButton_id);
		ImageButton = (Button) findViewById(R.id.AddImageButton_id);
		ImageSizeButton = (Button) findViewById(R.id.ImageSizeButton_id);
		QRCode_Image = (ImageView) findViewById(R.id.qrImage_id);
		JumpBackButton = (Button) findViewById(R.id.jumpbackButton_id);

		//Check Update
		update_check();

		// Show Main QR Code
		NewQRCode();

		// Show Jump Back
		UpdateStepBack();

		// NewQRCode has already taken its snapshot from the empty starting fields, whose colours
		// are null. The UpdateStepBack call just above overwrites that snapshot with the defaults,
		// so an early Jump Back restores a full design rather than null colour strings, which
		// UpdateQRCodeImage calls equals on. Each listener below vibrates for 80 milliseconds
		// before it acts.
		QRCodeInfoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRCodeInfo();
				}
			});
		MakeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRMake();
				}
			});
		// JumpStepBack leaves the snapshot as it is, so pressing Jump Back twice in a row gives
		// the same state both times.
		JumpBackButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					JumpStepBack();
				}
			});
		// Opens a confirmation first; only its positive button resets the design.
		NewButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowNewQRCode();
				}
			});
		ContentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// While the long-press editor is open the short click does nothing, so the
					// template list cannot open on top of the editor.
					if (!edit_content_show)
						ShowQRContent();
				}
			});
		//Long Click
		ContentButton.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRContent_Edit(getString(R.string.text_192));
					edit_content_show = true;
					// Returning false leaves the long press unconsumed, so the view can still
					// deliver a click when the finger lifts. edit_content_show is already true by
					// then, and that flag makes the click skip the template list.
					return false;
				}
			});
		Color_aButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRColor("A");
				}
			});
		DamageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRDamage();
				}
			});
		Color_bButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					ShowQRColor("B");
				}
			});
		FrameButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// With no frame, this opens the border colour list, and picking a colour there
					// turns the frame on. With a frame, it takes a snapshot, removes the frame and
					// resets thickness and distance to their defaults, while QR_FrameColor is kept
					// for the next time.
					if (!QR_HaveFrame) {
						ShowQRFrame();
					} else {
						UpdateStepBack();
						QR_HaveFrame = false;
						QR_FrameSize = QR_Default_FrameSize;
	                    QR_FrameDistance = QR_Default_FrameDistance;
						UpdateQRCodeImage();
					}
				}
			});
		FrameColorButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// The three frame detail buttons fall back to the border colour list when
					// there is no frame; UpdateQRCodeImage also hides them in that state.
					if (QR_HaveFrame) {
						ShowQRColor("BORDER");
					} else {
						ShowQRFrame();
					}
				}
			});
		FrameFatnessButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					if (QR_HaveFrame) {
						ShowQRFrameFatness();
					} else {
						ShowQRFrame();
					}
				}
			});
		FrameDistanceButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					if (QR_HaveFrame) {
						ShowQRFrameDistance();
					} else {
						ShowQRFrame();
					}
				}
			});
		ImageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// Without a logo this starts the image picker, and the result arrives in
					// onActivityResult. Removing a logo only clears QR_HaveImage, so QR_Image
					// keeps its bitmap and a Jump Back can bring it back.
					if (!QR_HaveImage) {
						ShowQRAddImage();
					} else {
						UpdateStepBack();
						QR_HaveImage = false;
						UpdateQRCodeImage();
					}
				}
			});
		ImageSizeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a logo the size button opens the picker instead, so a size is only
					// edited when there is an image to size.
					if (QR_HaveImage) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						ShowQRImageSize();
					} else {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						ShowQRAddImage();
					}
				}
			});

		//ADD
		//ANUNCIO EN PANTALLA
		mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdClosed() {
				}
			});

		//INTERSTICIAL
		mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdClosed() {
				}
			});
        // When the interstitial is closed, a new one is requested, so that isLoaded can be true
        // again at the next save.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = (new AdRequest.Builder()).build();
                mInterstitialAd.loadAd(adRequest);
            }
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	//OnBackPressed
	@Override
	public void onBackPressed() {
	}

	//On Create Options Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds three items in group 0 with order 0; returning true lets the menu be shown.
		menu.add(0, MENU_ITEM_PRO_EDITION, 0, getString(R.string.text_178));
		menu.add(0, MENU_ITEM_UPDATE_INFOS, 0, getString(R.string.text_130));
		menu.add(0, MENU_ITEM_FEEDBACK, 0, getString(R.string.text_142));
        return true;
    }

	//On Options Menu Item Selected
	public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false for every item, including the three it handles.
        switch (item.getItemId()) {
            case MENU_ITEM_PRO_EDITION:
                ShowProEditionAd();
                break;
            case MENU_ITEM_UPDATE_INFOS:
                ShowUpdateInfos();
                break;
			case MENU_ITEM_FEEDBACK:
				SendFeedbackMail();
				break;
        }
		return false;
    }

	//ADD
	String QR_SavePath = null, QR_SaveName = null, QR_SaveFormat = null, QR_Content = null;
	/**
	 * QR_Size is the pixel edge of the saved image and is only changed by the save dialog, never
	 * by the preview. QR_Damage is the error correction percentage and, through the shown code,
	 * only ever holds 7, 15, 25 or 30.
	 */
	int QR_Size = 0, QR_Damage = 0;
	/**
	 * Each colour is a string: either a value for Color.parseColor, such as "#FF000000", or the
	 * word "transparent", which MakeQRCode and the transparency checks test for by name. ColorA
	 * paints the set modules and ColorB the rest.
	 */
	String QR_ColorA = null, QR_ColorB = null;
	boolean QR_HaveImage = false;
	Bitmap QR_Image = null;
	/**
	 * Logo edge as a percentage of the code edge; it is reset to the default each time a new image
	 * is chosen.
	 */
	int QR_ImageSize = 0;
	/**
	 * When QR_HaveFrame is false, MakeQRCode skips the frame step, so neither QR_FrameSize nor
	 * QR_FrameDistance has any effect.
	 */
	boolean QR_HaveFrame = false;
	String QR_FrameColor = null;
	int QR_FrameSize = 0;
    int QR_FrameDistance = 0;
    /**
     * Set to true when a "transparent" option is picked and set back to false by the picker, the
     * hex editor and UpdateQRCodeImage once no colour holds "transparent". The save and info
     * dialogs use it to pick which format list to offer.
     */
    boolean QR_ContainTransparency = false;
	//DEFAULT
	String QR_Default_SavePath = "/sdcard/QRCM/";
    String QR_Default_SaveName = null;
	String QR_Default_SaveFormat = null;
	String QR_Default_Content = "QRCM";
	/**
	 * Saved images are QR_Size pixels square, and the on-screen preview is always
	 * QR_Default_Preview_Size; MakeQRCode scales the logo and frame sizes between the two.
	 */
	int QR_Default_Size = 500;
	int QR_Default_Preview_Size = 300;
    int QR_MaxSizeLite = 500;
	int QR_MaxSizePro = 1000;
	int QR_MinSize = 100;
	/**
	 * MakeQRCode maps 30, and any value other than 7, 15 or 25, to ErrorCorrectionLevel.H.
	 */
	int QR_Default_Damage = 30;//30% (H)
	String QR_Default_ColorA = "#FF000000";//#, 标准色
	String QR_Default_ColorB = "#FFFFFFFF";//#, 标准色
	boolean QR_Default_HaveImage = false;
	Bitmap QR_Default_Image = null;
	/**
	 * The logo-size editor clamps input to QR_Min_ImageSize..QR_Max_ImageSize, that is 10 to 100
	 * percent.
	 */
	int QR_Default_ImageSize = 15;//%
	int QR_Max_ImageSize = 100;//%
	int QR_Min_ImageSize = 10;//%
	/**
	 * New designs start with the frame switched on.
	 */
	boolean QR_Default_HaveFrame = true;
    //White
	String QR_Default_FrameColor = "#FFFFFFFF";//#, 标准色
	/**
	 * Frame band width on each side, as a percentage of the code edge; the thickness editor clamps
	 * it to 0..30.
	 */
	int QR_Default_FrameSize = 2;//%
	int QR_Max_FrameSize = 30;//%
	int QR_Min_FrameSize = 0;//%
    /**
     * The share of the edge removed from the inner code inside a frame: 30 leaves a code 70
     * percent as wide, surrounded by a margin in ColorB. The distance editor clamps it to 0..90.
     */
    int QR_Default_FrameDistance = 30;//%
    int QR_Min_FrameDistance = 0;//%
    int QR_Max_FrameDistance = 90;//%
    boolean QR_Default_ContainTransparency = false;

	//BACKUP
	String QR_SB_Content = null;
	/**
	 * A single undo snapshot, written by UpdateStepBack and read by JumpStepBack. The save path,
	 * name and format are not part of it.
	 */
	int QR_SB_Size = 0, QR_SB_Damage = 0;
	String QR_SB_ColorA = null, QR_SB_ColorB = null;
	boolean QR_SB_HaveImage = false;
	Bitmap QR_SB_Image = null;
	int QR_SB_ImageSize = 0;
	boolean QR_SB_HaveFrame = false;
	String QR_SB_FrameColor = null;
	int QR_SB_FrameSize = 0;
    int QR_SB_FrameDistance = 0;
    boolean QR_SB_ContainTransparency = false;

	//Selected error correction level in the damage dialog
	int level = 30;

	//ADD, InterstitialAd
    AdView mAdView;
	InterstitialAd mInterstitialAd;

	/**
	 * Takes a snapshot of the current design first, so a Jump Back after New returns to the design
	 * that was replaced. Then it resets every design field, QR_Size included, and redraws. The
	 * save path returns to the default, and the save name becomes null until the save dialog sets
	 * it.
	 */
	public void NewQRCode() {
		//Save
		UpdateStepBack();
		QR_SavePath = QR_Default_SavePath;
		QR_SaveName = QR_Default_SaveName;
		QR_Content = QR_Default_Content;
		QR_Size = QR_Default_Size;
		QR_Damage = QR_Default_Damage;
		QR_ColorA = QR_Default_ColorA;
		QR_ColorB = QR_Default_ColorB;
		QR_HaveImage = QR_Default_HaveImage;
		QR_Image = QR_Default_Image;
		QR_ImageSize = QR_Default_ImageSize;
		QR_HaveFrame = QR_Default_HaveFrame;
		QR_FrameColor = QR_Default_FrameColor;
		QR_FrameSize = QR_Default_FrameSize;
        QR_FrameDistance = QR_Default_FrameDistance;
        QR_ContainTransparency = QR_Default_ContainTransparency;

		//Show QRCode
		UpdateQRCodeImage();
	}

	//QRBase
	public void ShowQRCodeInfo() {
		// The logo line and the frame lines are appended only when those features are on;
		// otherwise they add nothing to the message.
		String have_image_info = "";
		if (QR_HaveImage)
			have_image_info = "\n" + getString(R.string.text_189) + " " + QR_ImageSize + "%";
		String have_frame_info = "";
		if (QR_HaveFrame)
			have_frame_info = "\n" + getString(R.string.text_147) + " " + QR_FrameColor + "\n" + getString(R.string.text_187) + " " + QR_FrameSize + "%\n" + getString(R.string.text_188) + " " + QR_FrameDistance + "%";

		// Lists the formats that the save dialog would offer, which depend on
		// QR_ContainTransparency, so the info matches the spinner.
		String[] list_types;
		if (!QR_ContainTransparency) {
			list_types = getResources().getStringArray(R.array.list_save_file_types);
		} else {
			list_types = getResources().getStringArray(R.array.list_save_file_types_contain_transparency);
		}

		String TypesList;
		// If the join fails, a generic resource string is shown in place of the list.
		try {
			TypesList = TextUtils.join(", ", list_types);
		}
		catch (Exception e) {
			TypesList = getString(R.string.text_108);
		}

		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		alertDialog.setIcon(R.drawable.ic_action_info_outline);
		alertDialog.setTitle(getString(R.string.text_164)); 

		alertDialog.setMessage(getString(R.string.text_165) + " " + QR_Content + "\n" + getString(R.string.text_120) + " " + QR_Damage + "%\n" + getString(R.string.text_121) + " " + QR_ColorA + "\n" + getString(R.string.text_122) + " " + QR_ColorB + have_image_info + have_frame_info + "\n" + getString(R.string.text_207) + " " + TypesList);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	/**
	 * Shows url as the message and opens it with ACTION_VIEW only from the positive button; the
	 * negative button only vibrates.
	 */
	public void OpenWebQuestion(final String url) {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getString(R.string.text_101)); 
		alertDialog.setMessage(url);
		alertDialog.setPositiveButton(getString(R.string.text_102), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}
	
	public void ShowProEditionAd(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		alertDialog.setIcon(R.drawable.ic_action_info_outline);
		alertDialog.setTitle(getString(R.string.text_178));
		alertDialog.setMessage(getString(R.string.text_179));
			
		// The button that opens the Pro page is added only when EditionCheck.HavePro returns
		// false; otherwise only an acknowledge button is shown.
		if (!EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation)) {
			alertDialog.setPositiveButton(getString(R.string.text_180), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_pro_edition)));
						startActivity(browserIntent);
					}
				});
			alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					}
				});
		} else {
			alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					}
				});
		}
		alertDialog.show();
	}

	/**
	 * The positive button calls NewQRCode, which takes a snapshot first, so the reset can be
	 * undone once.
	 */
	public void ShowNewQRCode() {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getString(R.string.text_111)); 
		alertDialog.setPositiveButton(getString(R.string.text_109), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					NewQRCode();
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	public void ShowQRMake() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.save_qr_code_dialog);
		// The default file name is qr_code_ followed by the current local time as yyyyMMdd_HHmmss,
		// so names made in different seconds differ.
		String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		dialog.setTitle(getString(R.string.text_129));
		// The dialog cannot be cancelled, so only the Cancel button or a save attempt that passes
		// the edition check closes it.
		dialog.setCancelable(false);
		final Spinner types_spinner = (Spinner) dialog.findViewById(R.id.Spinner1);
		final Spinner size_spinner = (Spinner) dialog.findViewById(R.id.Spinner2);
		final EditText imageNameEdit = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText imagePath = (EditText) dialog.findViewById(R.id.EditText2);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		imageNameEdit.setText("qr_code_" + timestamp);
		imagePath.setText(QR_Default_SavePath);
		
		ArrayAdapter adapter;
		// The transparent-capable list is offered only while the design holds a transparent
		// colour.
		if (QR_ContainTransparency) {
			adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_save_file_types_contain_transparency, R.layout.spinner_item);
        } else {
			adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_save_file_types, R.layout.spinner_item);
        }
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        types_spinner.setAdapter(adapter);
		
		ArrayAdapter adapter2;
		// The size list depends on the edition; both lists use the labels that the Save handler
		// matches below.
		if (EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation)) {
			adapter2 = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_qr_code_size_pro, R.layout.spinner_item);
		} else {
			adapter2 = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_qr_code_size_lite, R.layout.spinner_item);
		}
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        size_spinner.setAdapter(adapter2);
		// Preselects the fifth entry of whichever size list was loaded.
		size_spinner.setSelection(4);
		
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
		// The name and the path must both be non-empty.
		Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String imageName = imageNameEdit.getText().toString();
					String path = imagePath.getText().toString();
					String format = types_spinner.getSelectedItem().toString();
					String size = size_spinner.getSelectedItem().toString();
					if (!imageName.equals("") && !path.equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						// Maps the displayed format label to a file extension. A label that
						// matches none of the five leaves QR_SaveFormat at its earlier value.
						if (format.equals(getString(R.string.text_171))) {
							QR_SaveFormat = ".jpg";
						} else if (format.equals(getString(R.string.text_172))) {
							QR_SaveFormat = ".png";
						} else if (format.equals(getString(R.string.text_173))) {
							QR_SaveFormat = ".bmp";
						} else if (format.equals(getString(R.string.text_174))) {
							QR_SaveFormat = ".tif";
						} else if (format.equals(getString(R.string.text_175))) {
							QR_SaveFormat = ".webp";
						}
						
						// Maps size labels to pixel edges; "1.000x1.000" uses a dot as the
						// thousands separator. An unmatched label keeps the previous QR_Size.
						if (size.equals("100x100")) {
							QR_Size = 100;
						} else if (size.equals("200x200")) {
							QR_Size = 200;
						} else if (size.equals("300x300")) {
							QR_Size = 300;
						} else if (size.equals("400x400")) {
							QR_Size = 400;
						} else if (size.equals("500x500")) {
							QR_Size = 500;
						} else if (size.equals("600x600")) {
							QR_Size = 600;
						} else if (size.equals("700x700")) {
							QR_Size = 700;
						} else if (size.equals("800x800")) {
							QR_Size = 800;
						} else if (size.equals("900x900")) {
							QR_Size = 900;
						} else if (size.equals("1.000x1.000")) {
							QR_Size = 1000;
						}
						
						// Name and path are stored before the edition check, because the overwrite
						// question and the share dialog read these fields rather than the dialog.
						QR_SaveName = imageName;
						QR_SavePath = path;
						
						// Without Pro only .jpg goes through. Any other format opens the Pro
						// dialog and leaves this dialog open, so the user can choose again.
						if (!EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation) && (QR_SaveFormat.equals(".png") || QR_SaveFormat.equals(".bmp") || QR_SaveFormat.equals(".tif") || QR_SaveFormat.equals(".webp"))) {
							ShowProEditionAd();
						} else {
							// Folder, name and extension are joined by plain concatenation, so
							// this check finds an existing file only when the folder text ends in
							// a separator, as the default does.
							String QR_Check_SavePath = QR_SavePath + QR_SaveName + QR_SaveFormat;
							if (new File(QR_Check_SavePath).exists()) {
								// An existing file hands over to the overwrite question. This
								// dialog is still dismissed below, and the question then either
								// reopens it or saves.
								ShowImageOverwriteQuestion();
							} else {
								//QRCode Save
								String savedImagePath = SaveBitmap(QR_SavePath, QR_SaveName, QR_SaveFormat, MakeQRCode(QR_Content, false));
								// With QRCode Saved
								if (savedImagePath != null) {
									// Interstitial Ads
									if (mInterstitialAd.isLoaded() && !EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation)) {
										//Shows interstitial ad
										mInterstitialAd.show();
									}
									// SaveBitmap returns null on any failure, so the interstitial
									// and the share offer only follow a file that was written. The
									// ad is skipped for Pro, or when no ad has loaded yet.
									ShowShareQRCode();
								}
							}
							dialog.dismiss();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_LONG).show();
					}
				}
			});
		dialog.show();
	}

	public void ShowImageOverwriteQuestion() {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		// Cannot be cancelled, so one of its two buttons has to settle the name clash.
		alertDialog.setCancelable(false);
		alertDialog.setIcon(R.drawable.ic_action_info_outline);
		alertDialog.setTitle(getString(R.string.text_205)); 
		alertDialog.setMessage(getString(R.string.text_206));
		alertDialog.setPositiveButton(getString(R.string.text_107), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// Reopens the save dialog with a fresh time-stamped name and the default path.
					ShowQRMake();
					dialog.dismiss();
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_106), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					
					//QRCode Save
					String savedImagePath = SaveBitmap(QR_SavePath, QR_SaveName, QR_SaveFormat, MakeQRCode(QR_Content, false));
					// With QRCode Saved
					if (savedImagePath != null) {
						// Interstitial Ads
						if (mInterstitialAd.isLoaded() && !EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation)) {
							//Shows interstitial ad
							mInterstitialAd.show();
						}
						ShowShareQRCode();
						// Closes this dialog after a successful save; AlertDialog buttons also
						// dismiss their dialog on their own after the click.
						dialog.dismiss();
					}
				}
			});
		alertDialog.show();
	}

	public void ShowShareQRCode() {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		// Cannot be cancelled; both buttons close it, and only the positive one shares.
		alertDialog.setCancelable(false);
		alertDialog.setTitle(getString(R.string.text_114)); 
		alertDialog.setMessage(getString(R.string.text_115));
		alertDialog.setPositiveButton(getString(R.string.text_106), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);

					try {
						String wantedFilePath = QR_SavePath + QR_SaveName + QR_SaveFormat;
						File shareFile = new File(wantedFilePath);
						// FileProvider.getUriForFile throws when the file is outside the paths
						// configured for that authority; the catch below shows the exception
						// message in a toast.
						Uri shareUri = FileProvider.getUriForFile(MainActivity.this, "com.example.homefolder.example.provider", shareFile);
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						// The file is checked again before sending, because the share dialog can
						// follow a save that reported success.
						if (shareFile.exists()) {
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
							startActivity(Intent.createChooser(shareIntent, getString(R.string.text_166)));
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_107), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	//QRContent
	public void ShowQRContent() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.content_dialog);
		// Each row's text becomes the title of the form it opens, so the labels come from one
		// resource array.
		final String[] content_types = getResources().getStringArray(R.array.list_qr_content_templates_name);
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, content_types));
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.text_116)); 
		dialog.show();
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The order of list_qr_content_templates_name must match cases 0 to 7. Row 8,
					// or any other index, only closes the list, as every row does after its form
					// opens.
					switch (position) {
						case 0:
							ShowQRContent_Contact(content_types[position]);
							break;
						case 1:
							ShowQRContent_Mail(content_types[position]);
							break;
						case 2:
							ShowQRContent_GPS(content_types[position]);
							break;
						case 3:
							ShowQRContent_PhoneNumber(content_types[position]);
							break;
						case 4:
							ShowQRContent_SMS(content_types[position]);
							break;
						case 5:
							ShowQRContent_Text(content_types[position]);
							break;
						case 6:
							ShowQRContent_URL(content_types[position]);
							break;
						case 7:
							ShowQRContent_WiFi(content_types[position]);
							break;
						case 8:
							dialog.dismiss();
							break;
					}
					dialog.dismiss();
				}
			});
	}

	/**
	 * Prefilled with the current content for free editing. The dialog cannot be cancelled, so
	 * edit_content_show is only cleared through its two buttons.
	 */
	public void ShowQRContent_Edit(final String title) {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(false);
		alertDialog.setIcon(R.drawable.ic_action_edit);
		final EditText txtContent = new EditText(this);
		alertDialog.setTitle(title); 
		txtContent.setText(QR_Content);
		alertDialog.setView(txtContent);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (!txtContent.getText().toString().equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						QR_Content = txtContent.getText().toString();
						UpdateQRCodeImage();
						edit_content_show = false;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_LONG).show();
						// Empty input opens the editor again with the same title and leaves
						// edit_content_show true until the user confirms text or cancels.
						ShowQRContent_Edit(title);
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					edit_content_show = false;
				}
			});
		alertDialog.show();
	}

	/**
	 * True from a long press on the content button until the raw editor is confirmed with text or
	 * cancelled; a short click is ignored while it is set.
	 */
	boolean edit_content_show = false;
	/**
	 * Starts empty with a hint; the text is stored as QR_Content exactly as typed.
	 */
	public void ShowQRContent_Text(final String title) {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		final EditText txtContent = new EditText(this);
		alertDialog.setTitle(title); 
		txtContent.setText("");
		txtContent.setHint("Created with QRCM");
		alertDialog.setView(txtContent);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (!txtContent.getText().toString().equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						QR_Content = txtContent.getText().toString();
						UpdateQRCodeImage();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_LONG).show();
						// Empty input shows a toast and opens a fresh copy of this dialog; the
						// content is not changed.
						ShowQRContent_Text(title);
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	/**
	 * The URL is stored as typed; no scheme is added or checked, so what a scanner opens depends
	 * on the text.
	 */
	public void ShowQRContent_URL(final String title) {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		final EditText txtUrl = new EditText(this);
		alertDialog.setTitle(title); 
		txtUrl.setText("");
		txtUrl.setHint("http://qrcm.example/");
		alertDialog.setView(txtUrl);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (!txtUrl.getText().toString().equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						QR_Content = txtUrl.getText().toString();
						UpdateQRCodeImage();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_LONG).show();
						ShowQRContent_URL(title);
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	public void ShowQRContent_WiFi(String title) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.wifi_content_dialog);

		dialog.setTitle(title);
		dialog.setCancelable(true);
		final Spinner spinner_encryption = (Spinner) dialog.findViewById(R.id.Spinner1);
		final EditText txtWiFiSSID = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText txtWiFiPassword = (EditText) dialog.findViewById(R.id.EditText2);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_wifi_encryption_types, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner labels are compared with resources text_161 and text_162 to pick the
        // encryption keyword.
        spinner_encryption.setAdapter(adapter);
		
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
			// The SSID is required.
			Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The SSID is the only required field; without it a toast appears and the
					// dialog stays open.
					if (!txtWiFiSSID.getText().toString().equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						
						String SSID = txtWiFiSSID.getText().toString();
						String Password = txtWiFiPassword.getText().toString();
						// Starts as nopass and becomes WPA or WEP only when the spinner label
						// matches those resources. An empty password forces nopass again, so SSID
						// Home with no password and WPA chosen gives WIFI:T:nopass;S:Home;P:;;.
						String Encryption = "nopass";
						
						if (spinner_encryption.getSelectedItem().toString().equals(getString(R.string.text_161)))
							Encryption = "WPA";
						else if (spinner_encryption.getSelectedItem().toString().equals(getString(R.string.text_162)))
							Encryption = "WEP";
						
						if (Password.equals(""))
							Encryption = "nopass";
						
						// The SSID and password go into the string as typed.
						QR_Content = "WIFI:T:" + Encryption + ";S:" + SSID + ";P:" + Password + ";;";
						UpdateQRCodeImage(); 
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_203), Toast.LENGTH_SHORT).show();
					}
				}
			});
		dialog.show();
	}

	public void ShowQRContent_Mail(String title) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.email_content_dialog);

		dialog.setTitle(title);
		dialog.setCancelable(true);
		final EditText txtTo = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText txtSubject = (EditText) dialog.findViewById(R.id.EditText2);
		final EditText txtMessage = (EditText) dialog.findViewById(R.id.EditText3);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		txtTo.setInputType(InputType.TYPE_CLASS_TEXT);
		txtSubject.setInputType(InputType.TYPE_CLASS_TEXT);
		txtMessage.setInputType(InputType.TYPE_CLASS_TEXT);
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
		Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String to = txtTo.getText().toString();
					String subject = txtSubject.getText().toString();
					String message = txtMessage.getText().toString();
					// This condition comes down to: a recipient and at least one of subject or
					// body. That gives a MATMSG with all three fields, so recipient x with subject
					// Hi and an empty body becomes MATMSG:TO:x;SUB:Hi;BODY:;;.
					if (!to.equals("") && (!subject.equals("") || !message.equals("") || !subject.equals("") && !message.equals(""))) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						QR_Content = "MATMSG:TO:" + to + ";SUB:" + subject + ";BODY:" + message + ";;";
						UpdateQRCodeImage(); 
						dialog.dismiss();
					} else {
						// A recipient with neither subject nor body gives a plain mailto: URI,
						// such as mailto:x.
						if (!to.equals("") && subject.equals("") && message.equals("")) {
							//Vibrator
							((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
							UpdateStepBack();
							QR_Content = "mailto:" + to;
							UpdateQRCodeImage(); 
							dialog.dismiss();
						} else {
							// Reached only without a recipient; a toast appears and the dialog
							// stays open.
							if (to.equals("")) {
								Toast.makeText(getApplicationContext(), getString(R.string.text_198), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		dialog.show();
	}

	public void ShowQRContent_SMS(String title) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.sms_content_dialog);
		dialog.setTitle(title);
		dialog.setCancelable(true);
		final EditText txtNumber = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText txtMessageBody = (EditText) dialog.findViewById(R.id.EditText2);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		txtNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		txtMessageBody.setInputType(InputType.TYPE_CLASS_TEXT);
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
			Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone_number = txtNumber.getText().toString();
					String message_body = txtMessageBody.getText().toString();
					// A number with a body gives smsto:number:body, a number alone gives
					// sms:number, and a missing number only shows a toast while the dialog stays
					// open.
					if (!phone_number.equals("") && !message_body.equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						QR_Content = "smsto:" + phone_number + ":" + message_body;
						UpdateQRCodeImage(); 
						dialog.dismiss();
					} else {
						// Number without a message body
						if (!phone_number.equals("") && message_body.equals("")) {
							//Vibrator
							((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
							UpdateStepBack();
							QR_Content = "sms:" + phone_number;
							UpdateQRCodeImage(); 
							dialog.dismiss();
						} else {
							if (phone_number.equals("")) {
								Toast.makeText(getApplicationContext(), getString(R.string.text_196), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		dialog.show();
	}

	public void ShowQRContent_PhoneNumber(final String title) {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		final EditText txtPhoneNumber = new EditText(this);
		txtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		alertDialog.setTitle(title); 
		txtPhoneNumber.setText("");
		txtPhoneNumber.setHint("+390000000000");
		alertDialog.setView(txtPhoneNumber);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (!txtPhoneNumber.getText().toString().equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						// The number is prefixed with tel: as typed; the phone input type limits
						// the keyboard but the text is not checked.
						QR_Content = "tel:" + txtPhoneNumber.getText().toString();
						UpdateQRCodeImage();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_LONG).show();
						ShowQRContent_PhoneNumber(title);
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	public void ShowQRContent_Contact(String title) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.contact_content_dialog);
		dialog.setTitle(title);
		dialog.setCancelable(true);
		final EditText txtName = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText txtAddress = (EditText) dialog.findViewById(R.id.EditText2);
		final EditText txtPhone = (EditText) dialog.findViewById(R.id.EditText3);
		final EditText txtEmail = (EditText) dialog.findViewById(R.id.EditText4);
		final EditText txtUrl = (EditText) dialog.findViewById(R.id.EditText5);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		txtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
		Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String Name = txtName.getText().toString();
					String Address = txtAddress.getText().toString();
					String PhoneNumber = txtPhone.getText().toString();
					String EmailAdress = txtEmail.getText().toString();
					String Url = txtUrl.getText().toString();
					// Rejected only when all five fields are empty. Otherwise the empty fields are
					// still written as empty entries, so a name X alone gives
					// MECARD:N:X;ADR:;TEL:;EMAIL:;URL:;;.
					if (Name.equals("") && Address.equals("") && PhoneNumber.equals("") && EmailAdress.equals("") && Url.equals("")) {
						Toast.makeText(getApplicationContext(), getString(R.string.text_202), Toast.LENGTH_SHORT).show();
					} else {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();

						QR_Content = "MECARD:N:" + Name + ";ADR:" + Address + ";TEL:" + PhoneNumber + ";EMAIL:" + EmailAdress + ";URL:" + Url + ";;";
						UpdateQRCodeImage();
						dialog.dismiss();
					}
				}
			});
		dialog.show();
	}

	public void ShowQRContent_GPS(String title) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.gps_content_dialog);

		dialog.setTitle(title);
		dialog.setCancelable(true);
		final EditText txtLatitude = (EditText) dialog.findViewById(R.id.EditText1);
		final EditText txtLongitude = (EditText) dialog.findViewById(R.id.EditText2);
		final Button Cancel = (Button) dialog.findViewById(R.id.feedbackdialogButton1);
		final Button Save = (Button) dialog.findViewById(R.id.feedbackdialogButton2);
		// The phone input type gives a keypad with digits and symbols; the text is not parsed as a
		// number.
		txtLatitude.setInputType(InputType.TYPE_CLASS_PHONE);
		txtLongitude.setInputType(InputType.TYPE_CLASS_PHONE);
		Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.dismiss();
				}
			});
		Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String Latitude = txtLatitude.getText().toString();
					String Longitude = txtLongitude.getText().toString();
					if (!Latitude.equals("") && !Longitude.equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();
						// Both values go in as typed, so latitude 1.5 and longitude -2.25 give
						// geo:1.5,-2.25.
						QR_Content = "geo:" + Latitude + "," + Longitude;
						UpdateQRCodeImage();
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_157), Toast.LENGTH_SHORT).show();
					}
				}
			});

		dialog.show();
	}

	//Values
	public void ShowQRDamage() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.seekbardialog);
		final SeekBar size = (SeekBar) dialog.findViewById(R.id.size_seekbar);
		final Button ButtonOK = (Button) dialog.findViewById(R.id.seekbardialogButton1);
		final Button ButtonCancel = (Button) dialog.findViewById(R.id.seekbardialogButton2);
		/*
		 Seekbar quarters map to the error correction levels:
		 0 - 25 > 7%
		 25 - 50 > 15%
		 50 - 75 > 25%
		 75 - 100 > 30%
		 */

		// LOADING TEXT
		if (QR_Damage == 7) {
			// The title and the thumb start from the current QR_Damage. level is a field, not a
			// local, because the seek bar listener below writes it and the OK button reads it.
			dialog.setTitle(getString(R.string.text_120) + " 7%"); 
			size.setProgress(0);
			level = 7;
		} else {
			if (QR_Damage == 15) {
				dialog.setTitle(getString(R.string.text_120) + " 15%"); 
				// The start positions 37 and 62 lie inside the 25..50 and 50..75 bands, so the
				// thumb starts inside the band it stands for.
				size.setProgress(37);
				level = 15;
			} else {
				if (QR_Damage == 25) {
					dialog.setTitle(getString(R.string.text_120) + " 25%"); 
					size.setProgress(62);
					level = 25;
				} else {
					if (QR_Damage == 30) {
						dialog.setTitle(getString(R.string.text_120) + " 30%"); 
						size.setProgress(100);
						level = 30;
					}
				}
			}
		}

		dialog.setCancelable(true);
		dialog.show();

		ButtonOK.setText(getString(R.string.text_104));
		ButtonCancel.setText(getString(R.string.text_153));

		size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress < 25) {
						dialog.setTitle(getString(R.string.text_120) + " 7%"); 
					} else {
						if (progress >= 25 && progress < 50) {
							dialog.setTitle(getString(R.string.text_120) + " 15%"); 
						} else {
							if (progress >= 50 && progress < 75) {
								dialog.setTitle(getString(R.string.text_120) + " 25%"); 
							} else {
								if (progress >= 75) {
									dialog.setTitle(getString(R.string.text_120) + " 30%"); 
								}
							}
						}
					}
				}


				@Override
				public void onStartTrackingTouch(SeekBar seekBar){
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar){
					// On release the thumb snaps to 0, 37, 62 or 100, and level is set to match.
					// Releasing at 58 falls in 50..75, so the thumb snaps to 62 and level becomes
					// 25.
					int progress = seekBar.getProgress();
					if (progress < 25) {
						seekBar.setProgress(0);
						dialog.setTitle(getString(R.string.text_120) + " 7%"); 
						level = 7;
					} else {
						if (progress >= 25 && progress < 50) {
							seekBar.setProgress(37);
							dialog.setTitle(getString(R.string.text_120) + " 15%"); 
							level = 15;
						} else {
							if (progress >= 50 && progress < 75) {
								seekBar.setProgress(62);
								dialog.setTitle(getString(R.string.text_120) + " 25%"); 
								level = 25;
							} else {
								if (progress >= 75) {
									seekBar.setProgress(100);
									dialog.setTitle(getString(R.string.text_120) + " 30%"); 
									level = 30;
								}
							}
						}
					}
				}
			});

		ButtonOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// A snapshot is taken and the preview redrawn only for one of the four known
					// levels; the dialog closes either way.
					if (level == 7 || level == 15 || level == 25 || level == 30) {
						UpdateStepBack();
						QR_Damage = level;

						UpdateQRCodeImage();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
					}
					dialog.cancel();
				}
			});
		ButtonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					dialog.cancel();
				}
			});
	}
	
	public void ShowQRColor(final String colorKey) {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.content_dialog);
		// colorKey is compared with ==. This matches because every caller passes a string literal,
		// and identical literals are the same interned String object. The border key also gets the
		// list_color_input_types_b array.
		if (colorKey == "A")
			colorInputTypes = getResources().getStringArray(R.array.list_color_input_types_a);
		else
			colorInputTypes = getResources().getStringArray(R.array.list_color_input_types_b);
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, colorInputTypes));
		dialog.setCancelable(true);
		
		if (colorKey == "A")
			dialog.setTitle(getString(R.string.text_121));
		else if (colorKey == "B")
			dialog.setTitle(getString(R.string.text_122));
		else if (colorKey == "BORDER")
			dialog.setTitle(getString(R.string.text_147));
		
		dialog.show();
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 opens the colour picker for every edition. Rows 1, hex entry, and 2,
					// transparent, need Pro.
					switch (position) {
						case 0:
							ShowQRColorPicker(colorKey);
							break;
						case 1:
							if (EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation))
								ShowQRColorHex(colorKey);
							else {
								// Without Pro, rows 1 and 2 reopen this list and show the Pro
								// dialog on top; the list that was clicked is still dismissed
								// below.
								ShowQRColor(colorKey);
								ShowProEditionAd();
							}
							break;
						case 2:
							if (EditionCheck.HavePro(getApplicationContext(), Pro_Plugin_Simulation)) {
								// Choosing transparent for BORDER also switches the frame on.
								// QR_ContainTransparency is set so that the save dialog offers the
								// formats for transparent images.
								UpdateStepBack();
								if (colorKey == "A") {
									QR_ColorA = "transparent"; 
									UpdateQRCodeImage();
								} else if (colorKey == "B") {
									QR_ColorB = "transparent"; 
									UpdateQRCodeImage();
								} else if (colorKey == "BORDER") {
									QR_FrameColor = "transparent";
									QR_HaveFrame = true;
									UpdateQRCodeImage();
								}
								QR_ContainTransparency = true;
							}
							else {
								ShowQRColor(colorKey);
								ShowProEditionAd();
							}
							break;
					}
					dialog.dismiss();
				}
			});
	}

	public void ShowQRColorPicker(final String colorKey) {
		ColorChooserDialog colorDialog = new ColorChooserDialog(MainActivity.this);
		
		if (colorKey == "A")
			colorDialog.setTitle(getString(R.string.text_121));
		else if (colorKey == "B")
			colorDialog.setTitle(getString(R.string.text_122));
		else if (colorKey == "BORDER")
			colorDialog.setTitle(getString(R.string.text_147));
		
		colorDialog.setColorListener(new ColorListener(){

				@Override
				public void OnColorClick(View v, int color) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					//Now, <color> is the Selected color #Int
					UpdateStepBack();
					if (colorKey == "A") {
						// Only the low 24 bits are kept, so the stored value is always opaque; a
						// picked 0xFF2196F3 is stored as "#2196F3", which Color.parseColor reads
						// as fully opaque.
						QR_ColorA = String.format("#%06X", (0xFFFFFF&color)); 
						UpdateQRCodeImage();
					} else if (colorKey == "B") {
						QR_ColorB = String.format("#%06X", (0xFFFFFF&color)); 
						UpdateQRCodeImage();
					} else if (colorKey == "BORDER") {
						QR_FrameColor = String.format("#%06X", (0xFFFFFF&color)); 
						QR_HaveFrame = true;
						UpdateQRCodeImage();
					}
					// Clears the transparency flag once no colour field holds "transparent", for
					// instance after the only transparent colour has been replaced. QR_FrameColor
					// is non-null because NewQRCode sets it in onCreate.
					if (!QR_ColorA.equals("transparent") && !QR_ColorB.equals("transparent") && !QR_FrameColor.equals("transparent"))
						QR_ContainTransparency = false;
				}
			});

		colorDialog.show();
	}

	public void ShowQRColorHex(final String colorKey) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
          alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.ic_action_color_lens);
          if (colorKey == "A")
              alertDialog.setTitle(getString(R.string.text_121));
          else if (colorKey == "B")
              alertDialog.setTitle(getString(R.string.text_122));
          else if (colorKey == "BORDER")
              alertDialog.setTitle(getString(R.string.text_147));
          
          final EditText txtColor = new EditText(this);
        // Always prefilled with opaque white, not with the colour being edited.
        txtColor.setText("#FFFFFFFF");//HEX
          alertDialog.setView(txtColor);
          alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    if (!txtColor.getText().toString().equals("")) {
                            //Vibrator
                            ((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
                            UpdateStepBack();
                            if (colorKey == "A") {
                                // Stored as typed. MakeQRCode passes it to Color.parseColor, which
                                // throws on a malformed value; the outer catch there shows a toast
                                // and the preview gets a null bitmap.
                                QR_ColorA = txtColor.getText().toString();
                                UpdateQRCodeImage();
                            } else if (colorKey == "B") {
                                QR_ColorB = txtColor.getText().toString();
                                UpdateQRCodeImage();
                            } else if (colorKey == "BORDER") {
                                QR_FrameColor = txtColor.getText().toString();
                                QR_HaveFrame = true;
                                UpdateQRCodeImage();
                            }
                            if (!QR_ColorA.equals("transparent") && !QR_ColorB.equals("transparent") && !QR_FrameColor.equals("transparent"))
	                            QR_ContainTransparency = false;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
                            // Empty input shows a toast and reopens this editor for the same
                            // colour key.
                            ShowQRColorHex(colorKey);
                        } 
                  }
              });
          alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    //Vibrator
                    ((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
                  }
              });
          alertDialog.show();		
    }
	
	
	//OTHER
	public void ShowQRFrame() {
		// The frame is switched on by choosing its colour, so this only opens the border colour
		// list.
		ShowQRColor("BORDER");
	}

	public void ShowQRFrameFatness() {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		final EditText txtFrameSize = new EditText(this);
		alertDialog.setTitle(getString(R.string.text_148)); 
		txtFrameSize.setText("" + QR_FrameSize);
		txtFrameSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertDialog.setView(txtFrameSize);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Non-digits are removed first, so "12px" becomes 12 and a minus sign is
					// dropped; if nothing is left, a toast appears and the editor reopens.
					String s = txtFrameSize.getText().toString().replaceAll("\\D+", "");
					if (!s.equals("")) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						UpdateStepBack();

						// The Double comparison runs first, so digit strings too long for an int
						// are clamped to the maximum before Integer.parseInt sees them;
						// "99999999999" becomes 30.
						if (Double.parseDouble(s) > QR_Max_FrameSize) {
							QR_FrameSize = QR_Max_FrameSize;
							Toast.makeText(getApplicationContext(), QR_FrameSize + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
						} else
						if (Integer.parseInt(s) < QR_Min_FrameSize) {
							QR_FrameSize = QR_Min_FrameSize;
							Toast.makeText(getApplicationContext(), QR_FrameSize + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
						}
						else
							QR_FrameSize = Integer.parseInt(txtFrameSize.getText().toString().replaceAll("\\D+", ""));
						
						// The frame is switched on here as well. The button updates below match
						// what UpdateQRCodeImage sets afterwards.
						QR_HaveFrame = true;
						FrameButton.setText(getText(R.string.text_146));
						FrameFatnessButton.setVisibility(View.VISIBLE);
                        FrameDistanceButton.setVisibility(View.VISIBLE);
						UpdateQRCodeImage();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
						ShowQRFrameFatness();
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}
	
    public void ShowQRFrameDistance() {
        // Alert Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
          alertDialog.setCancelable(true);
          final EditText txtFrameDistance = new EditText(this);
        alertDialog.setTitle(getString(R.string.text_185)); 
        txtFrameDistance.setText("" + QR_FrameDistance);
        txtFrameDistance.setInputType(InputType.TYPE_CLASS_NUMBER);
          alertDialog.setView(txtFrameDistance);
          alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    String s = txtFrameDistance.getText().toString().replaceAll("\\D+", "");
                    if (!s.equals("")) {
                            //Vibrator
                            ((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
                            UpdateStepBack();

                            // The same order as in the thickness editor: oversized input, such as
                            // "250", clamps to 90 before any int parsing.
                            if (Double.parseDouble(s) > QR_Max_FrameDistance) {
                                QR_FrameDistance = QR_Max_FrameDistance;
                                Toast.makeText(getApplicationContext(), QR_FrameDistance + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
                            } else
                            if (Integer.parseInt(s) < QR_Min_FrameDistance) {
                                QR_FrameDistance = QR_Min_FrameDistance;
                                Toast.makeText(getApplicationContext(), QR_FrameDistance + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
                            }
                            else
                                QR_FrameDistance = Integer.parseInt(txtFrameDistance.getText().toString().replaceAll("\\D+", ""));
                            
                            QR_HaveFrame = true;
                            FrameButton.setText(getText(R.string.text_146));
                            FrameFatnessButton.setVisibility(View.VISIBLE);
                            FrameDistanceButton.setVisibility(View.VISIBLE);
                            UpdateQRCodeImage();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
                            ShowQRFrameDistance();
                        } 
                  }
              });
          alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    //Vibrator
                    ((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
                  }
              });
          alertDialog.show();
      }

	/**
	 * Request code that onActivityResult matches to identify the image picker result.
	 */
	private static final int PICKFILE_RESULT_CODE = 0;
	public void ShowQRAddImage() {
		Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
		chooseFile.setType("image/*");
		try {
			startActivityForResult(chooseFile, PICKFILE_RESULT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
		}
	}

	//Image
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, such as after the picker is backed out of, is ignored, and so is any
		// result code other than RESULT_OK.
		if (data != null) {
			switch (requestCode) {
				case PICKFILE_RESULT_CODE:
					if (resultCode == RESULT_OK) {
						Uri image_uri = null;
						if (data != null) {
							image_uri = data.getData();
						}
						try {
							//Vibrator
							((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
							// The snapshot is taken before decoding, so even a failed load
							// replaces the previous undo state.
							UpdateStepBack();
							ImageSizeButton.setVisibility(View.VISIBLE);
							// getBitmapFromUri returns null on failure, and cropToSquare returns
							// null for a null bitmap. The null check turns that into an
							// IOException, so the catch below clears the logo flag and hides the
							// size button.
							QR_Image = cropToSquare(getBitmapFromUri(image_uri));
							if (QR_Image == null)
								throw new IOException();
							QR_HaveImage = true;
							// Each new image starts again at the default logo size rather than
							// keeping the previous size.
							QR_ImageSize = QR_Default_ImageSize;
							
							UpdateQRCodeImage();
						} catch (Exception e) {
							QR_HaveImage = false;
							ImageSizeButton.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), getString(R.string.text_124), Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	}

	/**
	 * decodeFileDescriptor returns null for data it cannot decode. Open or read failures show a
	 * toast and also return null, so a failed load can show this toast and then the caller's
	 * toast.
	 */
	private Bitmap getBitmapFromUri(Uri uri) throws IOException {
		Bitmap converted_image = null;
		try {
			ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			converted_image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
			converted_image = null;
		}
		return converted_image;
	}

	/**
	 * Cuts the largest centred square. For 400x300 it keeps 300x300 from x=50, y=0; for 300x400 it
	 * keeps 300x300 from x=0, y=50. The negative offset in each case is clamped to 0. Any
	 * exception, a null input included, gives null.
	 */
	public static Bitmap cropToSquare(Bitmap bitmap) {
		Bitmap cropped_bitmap = null;
		try {
			int width  = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = (height > width) ? width : height;
			// height - (height - width) equals width, so both branches give the shorter side.
			int newHeight = (height > width)? height - ( height - width) : height;
			int cropW = (width - height) / 2;
			cropW = (cropW < 0)? 0: cropW;
			int cropH = (height - width) / 2;
			cropH = (cropH < 0)? 0: cropH;

			cropped_bitmap = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
		} catch (Exception e) {
			cropped_bitmap = null;
		}
		return cropped_bitmap;
	}

	public void ShowQRImageSize() {
		ShowImageSizeInfo();
	}

	/**
	 * Loading returns "" for a key that was never saved, so the info dialog keeps appearing until
	 * its box is ticked once; after that the stored "false" goes straight to the editor.
	 */
	public void ShowImageSizeInfo() {
		String showDialog = Loading("ShowImageSizeInfo");
		if (showDialog.equals("false")) {
			ShowQRImageSizeEdit();
		} else {
			//Alert Dialog
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.setContentView(R.layout.info_1_dialog);
			dialog.setTitle(getString(R.string.text_183));
			dialog.setCancelable(false);
			final Button Save = (Button) dialog.findViewById(R.id.Button1);
			final CheckBox dontAskAgain = (CheckBox) dialog.findViewById(R.id.CheckBox1);

			Save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Vibrator
						((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
						if (dontAskAgain.isChecked()) {
							Save("ShowImageSizeInfo", "false");
						}
						ShowQRImageSizeEdit();
						dialog.cancel();
					}
				});

			dialog.show();
		}
	}

	public void ShowQRImageSizeEdit() {
		// Alert Dialog
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setCancelable(true);
		final EditText txtImageSize = new EditText(this);
		alertDialog.setTitle(getString(R.string.text_125)); 
		txtImageSize.setText("" + QR_ImageSize);
		txtImageSize.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertDialog.setView(txtImageSize);
		alertDialog.setPositiveButton(getString(R.string.text_104), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					String s = txtImageSize.getText().toString().replaceAll("\\D+", "");
					if (!s.equals("")) {
						// Non-digits are stripped as in the frame editors, then the value is
						// clamped to 10..100 with a toast: "250" becomes 100 and "5" becomes 10.
						if (Double.parseDouble(s) > QR_Max_ImageSize) {
							//Vibrator
							((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
							UpdateStepBack();
							QR_ImageSize = QR_Max_ImageSize;
							UpdateQRCodeImage();
							Toast.makeText(getApplicationContext(), QR_ImageSize + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
						} else
							if (Integer.parseInt(s) < QR_Min_ImageSize) {
								//Vibrator
								((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
								UpdateStepBack();
								QR_ImageSize = QR_Min_ImageSize;
								UpdateQRCodeImage();
								Toast.makeText(getApplicationContext(), QR_ImageSize + " " + getString(R.string.text_181), Toast.LENGTH_LONG).show();
							}
							else
							{
								//Vibrator
								((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
								UpdateStepBack();
								QR_ImageSize = Integer.parseInt(s);
								UpdateQRCodeImage();
							}
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
						// Empty input goes back through ShowQRImageSize, so the info dialog can
						// appear again before the editor.
						ShowQRImageSize();
					}
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_153), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
				}
			});
		alertDialog.show();
	}

	/**
	 * reduced renders the QR_Default_Preview_Size preview instead of QR_Size. It reads the whole
	 * design from the fields, not just content. It returns null on an encoding error, and on any
	 * other exception it shows a toast and returns null.
	 */
	public Bitmap MakeQRCode(String content, boolean reduced) {
		//DEFAULT
		int ScaleOfQRCode = 0;
		int ImageSizeOfQRCode = 0;
		int FrameSizeOfQRCode = 0;
		if (reduced) {
			ScaleOfQRCode = QR_Default_Preview_Size;
			// Gives the logo the same share of the preview as of the saved image. With QR_Size 500
			// and QR_ImageSize 15: 500/100=5, 5*15*100=7500, 300*7500/500=4500, and 4500/100=45
			// pixels, which is 15 percent of 300.
			ImageSizeOfQRCode =  (((QR_Default_Preview_Size*(QR_Size/100*QR_ImageSize*100)/QR_Size))/100);
			FrameSizeOfQRCode =  (((QR_Default_Preview_Size*(QR_Size/100*QR_FrameSize*100)/QR_Size))/100);
		} else {
			ScaleOfQRCode = QR_Size;
			// Integer division runs first, so 500 and 15 give 5*15=75 pixels; the frame uses the
			// same rule, 500 and 2 giving 10.
			ImageSizeOfQRCode = (QR_Size/100*QR_ImageSize);
			FrameSizeOfQRCode = (QR_Size/100*QR_FrameSize);
		}
		// The inner code edge when a frame is on: 300/100*(100-30)=210 for the preview with the
		// default distance, and 500/100*70=350 for a 500-pixel save.
		int InnerScaleOfQRCode = (ScaleOfQRCode/100 * (100 - QR_FrameDistance));
		Bitmap qrCodeBitmap = null;
		try
		{
			// Encoding hints
			Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
			// UTF-8 makes non-ASCII content encode as UTF-8 bytes.
			hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			//Set margin of border of the qrcode
			hintMap.put(EncodeHintType.MARGIN, 0);

			// The MARGIN 0 hint above drops ZXing's own quiet zone, so any border comes only from
			// the frame step. The percentages map to ZXing levels: 7 to L, 15 to M, 25 to Q, and
			// anything else to H.
			if (QR_Damage == 7) {
				hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			} else {
				if (QR_Damage == 15) {
					hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
				} else {
					if (QR_Damage == 25) {
						hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
					} else {
						hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
					}
				}
			}

			QRCodeWriter QR_QRCodeWriter = new QRCodeWriter();
			try {
				// Encode the content into a BitMatrix
				BitMatrix QR_BitMatrix = QR_QRCodeWriter.encode(content, BarcodeFormat.QR_CODE, ScaleOfQRCode, ScaleOfQRCode, hintMap);
				// QRCodeWriter can return a matrix larger than requested when the code has more
				// modules than pixels, so the bitmap size is read from the matrix.
				int QR_Width = QR_BitMatrix.getWidth();
				int QR_Height = QR_BitMatrix.getHeight();

				// Create the normal bitmap
				if (!QR_ColorA.equals("transparent") && !QR_ColorB.equals("transparent")) {
					// RGB_565 has no alpha and is enough when neither colour is transparent. The
					// other two branches use ARGB_8888 so that Color.TRANSPARENT is kept.
					qrCodeBitmap = Bitmap.createBitmap(QR_Width, QR_Height, Bitmap.Config.RGB_565);
					for (int QR_BitMatrix_X = 0; QR_BitMatrix_X < QR_Width; QR_BitMatrix_X++) {
						for (int QR_BitMatrix_Y = 0; QR_BitMatrix_Y < QR_Height; QR_BitMatrix_Y++) {
							qrCodeBitmap.setPixel(QR_BitMatrix_X, QR_BitMatrix_Y,
												  // Color Dots
												  (QR_BitMatrix.get(QR_BitMatrix_X, QR_BitMatrix_Y) ? (Color.parseColor(QR_ColorA)): (Color.parseColor(QR_ColorB)))
												  );
						}
					}
				} else {
					// When both colours are "transparent", none of the three branches runs and
					// qrCodeBitmap stays null. The method then returns null, after a toast if the
					// frame or logo step touches the bitmap.
					if (QR_ColorA.equals("transparent") && !QR_ColorB.equals("transparent")) {
						qrCodeBitmap = Bitmap.createBitmap(QR_Width, QR_Height, Bitmap.Config.ARGB_8888);
						for (int QR_BitMatrix_X = 0; QR_BitMatrix_X < QR_Width; QR_BitMatrix_X++) {
							for (int QR_BitMatrix_Y = 0; QR_BitMatrix_Y < QR_Height; QR_BitMatrix_Y++) {
								qrCodeBitmap.setPixel(QR_BitMatrix_X, QR_BitMatrix_Y,
													   // transparent
													  (QR_BitMatrix.get(QR_BitMatrix_X, QR_BitMatrix_Y) ? (Color.TRANSPARENT) : (Color.parseColor(QR_ColorB)))
													  );
							}
						}
					} else {
						if (!QR_ColorA.equals("transparent") && QR_ColorB.equals("transparent")) {
							qrCodeBitmap = Bitmap.createBitmap(QR_Width, QR_Height, Bitmap.Config.ARGB_8888);
							for (int QR_BitMatrix_X = 0; QR_BitMatrix_X < QR_Width; QR_BitMatrix_X++) {
								for (int QR_BitMatrix_Y = 0; QR_BitMatrix_Y < QR_Height; QR_BitMatrix_Y++) {
									qrCodeBitmap.setPixel(QR_BitMatrix_X, QR_BitMatrix_Y,
														  // Color Dots
														  (QR_BitMatrix.get(QR_BitMatrix_X, QR_BitMatrix_Y) ? (Color.parseColor(QR_ColorA)): (Color.TRANSPARENT))
														  );
								}
							}
						}
					}
				}

				// Builds three layers. A full-size fill in ColorB gets the code shrunk to
				// InnerScaleOfQRCode in its centre. That result is shrunk by two frame widths and
				// centred on a full-size fill in the frame colour, so the frame band sits outside
				// the margin.
				if (QR_HaveFrame) {
					// MakeFrame
					Bitmap QR_BorderBitmap = Bitmap.createBitmap(QR_Width, QR_Height, Bitmap.Config.ARGB_8888);
					Canvas QR_CanvasBorder = new Canvas(QR_BorderBitmap);
					Paint QR_CanvasBorder_Paint = new Paint();
					// Copies the code over the layers below instead of blending, so transparent
					// dots stay transparent rather than showing the background or frame colour.
					Paint QR_Copy_Paint = new Paint();
					QR_Copy_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					// The background colour used while ColorB is "transparent"; every pixel of
					// this exact colour is turned transparent at the end.
					String Placeholder_ColorB = "#FF607D8B";
					
					// Pick a placeholder background color not used by the dots or the frame
					if (!QR_ColorA.equals("#FF607D8B") && !QR_FrameColor.equals("#FF607D8B"))
						Placeholder_ColorB = "#FF607D8B";
					else if (!QR_ColorA.equals("#FF00897B") && !QR_FrameColor.equals("#FF00897B"))
						Placeholder_ColorB = "#FF00897B";
					else if (!QR_ColorA.equals("#FF00FFC0") && !QR_FrameColor.equals("#FF00FFC0"))
						Placeholder_ColorB = "#FF00FFC0";
					
					// The placeholder must differ from the dots and from the frame, since those
					// pixels would be cleared too. If ColorA is "#FF607D8B", the checks above move
					// it to "#FF00897B".
					if (QR_ColorB.equals("transparent")) {
						QR_CanvasBorder_Paint.setColor(Color.parseColor(Placeholder_ColorB));
					}
					else
						QR_CanvasBorder_Paint.setColor(Color.parseColor(QR_ColorB));
									
					// This full-size fill shows through as the margin that QR_FrameDistance leaves
					// around the inner code.
					QR_CanvasBorder.drawRect(0, 0, ScaleOfQRCode, ScaleOfQRCode, QR_CanvasBorder_Paint);


					// At preview size with distance 30 the code becomes 210 pixels square and is
					// drawn at offset (300-210)/2 = 45.
					qrCodeBitmap = BitmapSize(qrCodeBitmap, InnerScaleOfQRCode, InnerScaleOfQRCode);
					
					int width_border = QR_BorderBitmap.getWidth();
					int height_border = QR_BorderBitmap.getHeight();
					int width_qrcode = qrCodeBitmap.getWidth();
					int height_qrcode = qrCodeBitmap.getHeight();
					Bitmap bmOverlay = Bitmap.createBitmap(width_border, height_border, QR_BorderBitmap.getConfig());
					Canvas canvas_joined = new Canvas(bmOverlay);
					canvas_joined.drawBitmap(QR_BorderBitmap, new Matrix(), null);
					// The SRC transfer mode replaces the pixels underneath instead of blending, so
					// transparent modules stay transparent over the background layer.
					canvas_joined.drawBitmap(qrCodeBitmap, (float) (width_border * 0.5 - width_qrcode * 0.5), (float) (height_border * 0.5 - height_qrcode * 0.5), QR_Copy_Paint);
					
					// [BORDER]
					Bitmap QR_BorderBackground = Bitmap.createBitmap(QR_Width, QR_Height, Bitmap.Config.ARGB_8888);
					Canvas QR_CanvasBorderBackground = new Canvas(QR_BorderBackground);
					Paint QR_CanvasBorderBackground_Paint = new Paint();
					
					if (QR_FrameColor.equals("transparent"))
						QR_CanvasBorderBackground_Paint.setColor(Color.TRANSPARENT);
					else
						QR_CanvasBorderBackground_Paint.setColor(Color.parseColor(QR_FrameColor));
					
					// A transparent frame colour makes the band around the code see-through.
					QR_CanvasBorderBackground.drawRect(0, 0, ScaleOfQRCode, ScaleOfQRCode, QR_CanvasBorderBackground_Paint);

					width_border = QR_BorderBackground.getWidth();
					height_border = QR_BorderBackground.getHeight();
                    // Shrunk by two frame widths so that a band of FrameSizeOfQRCode shows on each
                    // side. With preview size 2 that is 6 pixels, so the layer is 288 pixels,
                    // drawn at offset 6.
                    Bitmap get_overlay_size = BitmapSize(bmOverlay, ScaleOfQRCode - (FrameSizeOfQRCode*2), ScaleOfQRCode - (FrameSizeOfQRCode*2));
					width_qrcode = get_overlay_size.getWidth();
					height_qrcode = get_overlay_size.getHeight();
					Bitmap bmOverlay_with_border = Bitmap.createBitmap(width_border, height_border, QR_BorderBackground.getConfig());
					Canvas canvas_border_2 = new Canvas(bmOverlay_with_border);
					canvas_border_2.drawBitmap(QR_BorderBackground, new Matrix(), null);
					canvas_border_2.drawBitmap(get_overlay_size,
							(float) (width_border * 0.5 - width_qrcode * 0.5),
							(float) (height_border * 0.5 - height_qrcode * 0.5), QR_Copy_Paint);
					// Replace the placeholder background color with transparency
					if (QR_ColorB.equals("transparent")) {
						// Every pixel equal to the placeholder becomes transparent, which removes
						// the margin colour while dots and frame keep theirs.
						int mWidth = bmOverlay_with_border.getWidth();
						int mHeight = bmOverlay_with_border.getHeight();
						int [] allpixels = new int [mWidth * mHeight];
						bmOverlay_with_border.getPixels(allpixels, 0, bmOverlay_with_border.getWidth(), 0, 0, bmOverlay_with_border.getWidth(), bmOverlay_with_border.getHeight());

						for(int i = 0; i < allpixels.length; i++)
						{
							if (allpixels[i] == Color.parseColor(Placeholder_ColorB)) {
								allpixels[i] = Color.TRANSPARENT;
							}
						}

						bmOverlay_with_border.setPixels(allpixels, 0, bmOverlay_with_border.getWidth(), 0, 0, bmOverlay_with_border.getWidth(), bmOverlay_with_border.getHeight());
					}

					// [OVERWRITE]
					qrCodeBitmap = bmOverlay_with_border;
				}
				//HaveLogo
				if (QR_HaveImage) {
					try {
						// The logo is scaled to an ImageSizeOfQRCode square and centred over the
						// code. The modules it covers must be recovered by error correction when
						// scanning. Any failure here, such as a missing image, keeps the code
						// without the logo and shows a toast.
						Bitmap newBitmap = BitmapSize(QR_Image, ImageSizeOfQRCode, ImageSizeOfQRCode);  
						// MakeQRCodeWithLogo
						int width_qrcode = qrCodeBitmap.getWidth();
						int height_qrcode = qrCodeBitmap.getHeight();
						int width_logo = newBitmap.getWidth();
						int height_logo = newBitmap.getHeight();
						Bitmap bmOverlay_final = Bitmap.createBitmap(width_qrcode, height_qrcode, qrCodeBitmap.getConfig());
						Canvas canvas_logo = new Canvas(bmOverlay_final);
						canvas_logo.drawBitmap(qrCodeBitmap, new Matrix(), null);
						// Drawn with a null Paint, so the logo is composited over the code using
						// the logo's own alpha.
						canvas_logo.drawBitmap(newBitmap, (float) (width_qrcode * 0.5 - width_logo * 0.5), (float) (height_qrcode * 0.5 - height_logo * 0.5), null);
						qrCodeBitmap = bmOverlay_final; 
					}
					catch (Exception e)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.text_126), Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (WriterException e) {
				// ZXing throws WriterException, for instance when the content does not fit a QR
				// code at the chosen level; null is then returned without a toast.
				e.printStackTrace();

				qrCodeBitmap = null;
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.text_126), Toast.LENGTH_LONG).show();
			qrCodeBitmap = null;
		}

		return qrCodeBitmap;
	}

	/**
	 * Callers change a design field and then call this; it redraws the preview and brings labels
	 * and visibility in line with the flags.
	 */
	public void UpdateQRCodeImage() {
		// A null bitmap from MakeQRCode clears the preview.
		QRCode_Image.setImageBitmap(MakeQRCode(QR_Content, true));

		if (!QR_HaveFrame) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(QRCode_Image.getLayoutParams());
			// Pixel margins: 200 on each side without a frame, 50 with one, so a framed code is
			// shown wider.
			param.setMargins(200,0,200,0);
			QRCode_Image.setLayoutParams(param);
		}
		else {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(QRCode_Image.getLayoutParams());
			param.setMargins(50,0,50,0);
			QRCode_Image.setLayoutParams(param);
		}

		if (QR_HaveImage) {
			ImageButton.setText(getString(R.string.text_138));
			ImageSizeButton.setVisibility(View.VISIBLE);
		}
		else {
			ImageButton.setText(getString(R.string.text_136));
			ImageSizeButton.setVisibility(View.GONE);
		}
		
		if (QR_HaveFrame) {
			FrameButton.setText(getString(R.string.text_146));
			FrameColorButton.setVisibility(View.VISIBLE);
			FrameFatnessButton.setVisibility(View.VISIBLE);
            FrameDistanceButton.setVisibility(View.VISIBLE);
        }
		else {
			FrameButton.setText(getString(R.string.text_145));
			FrameColorButton.setVisibility(View.GONE);
			FrameFatnessButton.setVisibility(View.GONE);
            FrameDistanceButton.setVisibility(View.GONE);
        }
        
    	// Clears the transparency flag once none of the three colours is "transparent"; it never
    	// sets it to true.
    	if (!QR_ColorA.equals("transparent") && !QR_ColorB.equals("transparent") && !QR_FrameColor.equals("transparent"))
	        QR_ContainTransparency = false;
	}

	/**
	 * Copies the field values; the snapshot and the current design hold the same QR_Image Bitmap
	 * object rather than two copies.
	 */
	public void UpdateStepBack() {
		QR_SB_Content = QR_Content;
		QR_SB_Size = QR_Size;
		QR_SB_Damage = QR_Damage;
		QR_SB_ColorA = QR_ColorA;
		QR_SB_ColorB = QR_ColorB;
		QR_SB_HaveImage = QR_HaveImage;
		QR_SB_Image = QR_Image;
		QR_SB_ImageSize = QR_ImageSize;
		QR_SB_HaveFrame = QR_HaveFrame;
		QR_SB_FrameColor = QR_FrameColor;
		QR_SB_FrameSize = QR_FrameSize;
        QR_SB_FrameDistance = QR_FrameDistance;
        QR_SB_ContainTransparency = QR_ContainTransparency;
	}

	/**
	 * Restores the one snapshot and redraws without updating the snapshot, so only one step can be
	 * undone.
	 */
	public void JumpStepBack() {
		// Backup Back
		QR_Content = QR_SB_Content;
		QR_Size = QR_SB_Size;
		QR_Damage = QR_SB_Damage;
		QR_ColorA = QR_SB_ColorA;
		QR_ColorB = QR_SB_ColorB;
		QR_HaveImage = QR_SB_HaveImage;
		QR_Image = QR_SB_Image;
		QR_ImageSize = QR_SB_ImageSize;
		QR_HaveFrame = QR_SB_HaveFrame;
		QR_FrameColor = QR_SB_FrameColor;
		QR_FrameSize = QR_SB_FrameSize;
        QR_FrameDistance = QR_SB_FrameDistance;
        QR_ContainTransparency = QR_SB_ContainTransparency;
		UpdateQRCodeImage();
	}

	public Bitmap BitmapSize(Bitmap bitmap, int width, int height) {
		// filter=false scales by nearest neighbour, so module edges stay sharp and no blended
		// colours appear; blended colours would not match the placeholder test in MakeQRCode.
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	/**
	 * Writes the bitmap to path/name+format and creates missing folders. JPEG, PNG and WEBP go
	 * through compress at quality 100 on the stream. BMP and TIFF go to the converters as a path
	 * string. On success it returns the folder path, not the file path. On any failure, a null
	 * bitmap included, it deletes the file it began and returns null. The outer catch picks its
	 * message according to the WRITE_EXTERNAL_STORAGE permission.
	 */
	private String SaveBitmap(String path, String name, String format, Bitmap QR_Code_Bitmap) {
		String imagePath = null;
		try {
			File image_folder = new File(path);
			File imageFile = new File(image_folder, name + format);
			FileOutputStream fos = null;
			try {
				if (!image_folder.exists()) {
					// Creates any missing parent folders; the stream below then fails if the
					// folder still does not exist.
					image_folder.mkdirs();
				}
				fos = new FileOutputStream(imageFile);
				// The format is read from the QR_SaveFormat field. Both callers pass that same
				// field as format, so the two agree.
				String file_qr_save_format = QR_SaveFormat;
				if (file_qr_save_format.equals(".jpg")) {
					QR_Code_Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} else if (file_qr_save_format.equals(".png")) {
					QR_Code_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else if (file_qr_save_format.equals(".bmp")) {
					// The stream opened above has already created or emptied the file; the
					// converter then writes to the same path by its string.
					BitmapConverter.save(QR_Code_Bitmap, path + name + format);
				} else if (file_qr_save_format.equals(".tif")) {
					TiffConverter.save(QR_Code_Bitmap, path + name + format);
				} else if (file_qr_save_format.equals(".webp")) {
					QR_Code_Bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
				}

				// Shows the full file path, while the method itself returns only the folder path.
				Toast.makeText(this, imageFile.toString(), Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				e.printStackTrace();
				imageFile.delete();
				// The partial file is deleted, then the exception is rethrown so that the outer
				// catch picks the message.
				throw e;
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Callers only test this for null; the value is the absolute folder path.
			imagePath = image_folder.getAbsolutePath();
		}
		catch (Exception e) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(), getString(R.string.text_127), Toast.LENGTH_LONG).show();
			} else	{
				Toast.makeText(getApplicationContext(), getString(R.string.text_108), Toast.LENGTH_LONG).show();
			}
			imagePath = null;
		}
		return imagePath;
	}

	public void update_check() {
		
		PackageInfo pInfo = null;
		int version_code = 0;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version_code = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A stored code lower than the installed one opens the update notes; otherwise the
		// installed code is stored. With "12" stored and code 13 installed, the dialog appears and
		// the stored value is left as it is.
		String showDialog = Loading("version");
		if (!showDialog.equals("")) {
			// A stored code higher than the installed one falls to the else branch and is
			// overwritten with the installed code.
			if (Integer.parseInt(showDialog) < version_code) {
				ShowUpdateInfos();
			} else {
				Save("version", String.valueOf(version_code));
			}
		} else {
			// On first launch nothing is stored yet, so Loading returns "" and the current code is
			// saved without showing the notes.
			Save("version", String.valueOf(version_code));
		}
	}

	public void ShowUpdateInfos() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

		PackageInfo pInfo = null;
		String version_name = "0.0";
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version_name = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Cannot be cancelled. Only the positive button stores the installed version code, so
		// choosing the store button leaves the dialog to appear again at the next launch.
		alertDialog.setCancelable(false);
		alertDialog.setIcon(R.drawable.ic_launcher);
		// The title is V followed by versionName, or V0.0 when the package lookup fails.
		alertDialog.setTitle("V" + version_name); 
		alertDialog.setMessage(getString(R.string.update_infos));

		alertDialog.setPositiveButton(getString(R.string.text_105), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);

					PackageInfo pInfo = null;
					int version_code = 0;
					try {
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						version_code = pInfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Save("version", String.valueOf(version_code));
				}
			});
		alertDialog.setNegativeButton(getString(R.string.text_100), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//Vibrator
					((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
					// Opens this package's store page with ACTION_VIEW and stores nothing.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					startActivity(browserIntent);
				}
			});
		alertDialog.show();
	}

	/**
	 * A dialog button listener that opens this package's store page, the same action as the
	 * negative button in ShowUpdateInfos.
	 */
	class OpenStoreListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			//Vibrator
			((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	public void SendFeedbackMail() {
		PackageInfo pInfo = null;
		String version_name = "";
		int version_code = 0;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version_name = pInfo.versionName;
			version_code = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//VERSION
		String VersionRelease = Build.VERSION.RELEASE;
		int VersionSDKInt = Build.VERSION.SDK_INT;
		String DeviceModel = Build.MODEL;
		// Intent Mailer
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		// The address comes from the feedback_mail resource after "mailto: ".
		intent.setData(Uri.parse("mailto: " + getString(R.string.feedback_mail)));

		// Subject
		String Subject = "Feedback [" + getString(R.string.app_name) + "]";
		intent.putExtra(Intent.EXTRA_SUBJECT, Subject);

		// Text
		String TextHeaderVersion = "App version : " + version_name + " | " + version_code + "\nAndroid version : " + VersionRelease + " | " + VersionSDKInt;
		String TextHeaderDevice = "Device : " + DeviceModel + "\n\n";
		String Text = TextHeaderVersion + "\n" + TextHeaderDevice + getString(R.string.text_143);

		intent.putExtra(Intent.EXTRA_TEXT, Text);
		try {
			// Wrapped in a chooser; when no app can handle it, a toast appears instead.
			startActivity(Intent.createChooser(intent, getString(R.string.text_144)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "There are no email clients installed !", Toast.LENGTH_SHORT).show();
		}
	}

	public void sendNotification(String title, String content) {
		NotificationCompat.Builder QRNotificationBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.qrmaker_300x300)
			.setContentTitle(title)
			.setContentText(content);

		Intent resultIntent = new Intent(this, MainActivity.class);

		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, which reopens
		// MainActivity when the notification is tapped.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		QRNotificationBuilder.setContentIntent(resultPendingIntent);
		NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 10, so each call replaces the earlier notification instead of adding another.
		myNotificationManager.notify(10, QRNotificationBuilder.build());
	}
	
	/**
	 * Stores a string in the private "save" preferences file. commit
	 * writes synchronously before returning.
	 */
	public void Save(String aName, String aValue)
	{
      	SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
      	SharedPreferences.Editor editor = preferences.edit();
      	editor.putString(aName, aValue);
      	// Write File
      	editor.commit();
    }

	public String Loading(String aName)
	{
		SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
      	// Returns "" for a key that was never saved; update_check and ShowImageSizeInfo treat that
      	// as the first time.
      	return preferences.getString(aName, "");
    }
}
