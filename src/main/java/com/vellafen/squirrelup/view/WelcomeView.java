/*
 * Runs the game's welcome screen. On its first load step it loads every bitmap, switches the
 * background music and builds two button lists: the main menu and the options overlay. Drawing
 * shows the main menu and, while the option flag is set, a panel with the saved high score, music
 * and sound toggles, and help or about pages chosen by the showHelp, showAbout and page fields.
 * Touches go to the main buttons when options are closed and otherwise to option buttons filtered
 * much like drawing. All state changes run through doBtnAction, and the back key unwinds the same
 * levels. The high score is read from the "saveData" preferences under the key "highScore".
 */
package com.vellafen.squirrelup.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.act.ViewControl;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.ImageButton;
import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;

public class WelcomeView extends BaseView {

	private Bitmap welcomeImage;
	private Bitmap welcomeTopImage;
	private Bitmap welcomeBottomImage;
	private Bitmap welcomeSideImage;
	private Bitmap welcomeLogoImage;
	private Bitmap welcomeVineImage;
	private Bitmap optionBgImage;
	private Bitmap highScoreImage;
	private Bitmap helpBgImage;
	private Bitmap aboutUsImage;
	/**
	 * Two help pages, indexed by page, which cycles between 0 and 1.
	 */
	private Bitmap[] helpImage = new Bitmap[2];
	private Bitmap numBgImage;
	private Bitmap numImage;
	private Bitmap musicImage;
	private Bitmap soundImage;

	/**
	 * Main menu buttons, checked only while the options overlay is closed.
	 */
	private ArrayList<ImageButton> btnGroup = new ArrayList<ImageButton>();
	/**
	 * Options overlay buttons; each music and sound setting has an on and an off button at the
	 * same spot, and draw shows only the one matching the current setting.
	 */
	private ArrayList<ImageButton> optionBtn = new ArrayList<ImageButton>();
	/**
	 * option opens the overlay; showHelp and showAbout open a panel inside it, and page selects
	 * the help image.
	 */
	private boolean option;
	private boolean showHelp;
	private boolean showAbout;
	private int page;
	private SharedPreferences sp;

	public WelcomeView(ViewControl view) {
		this.viewControl = view;
		sp = T.getContext().getSharedPreferences("saveData",
				Context.MODE_PRIVATE);

	}

	@Override
	public int loadResources() {
		int progress = 0;
		// loadStep advances on each call, so everything is loaded when it is 0 and that call
		// reports 100; any later call loads nothing and returns 0.
		switch (loadStep++) {
		case 0:
			welcomeImage = T.loadBitmap(R.drawable.welcome);
			welcomeTopImage = T.loadBitmap(R.drawable.welcometop);
			welcomeBottomImage = T.loadBitmap(R.drawable.welcomebottom);
			welcomeSideImage = T.loadBitmap(R.drawable.welcomeside);
			welcomeLogoImage = T.loadBitmap(R.drawable.logo);
			welcomeVineImage = T.loadBitmap(R.drawable.welcomevine);
			optionBgImage = T.loadBitmap(R.drawable.optionbg);
			helpBgImage = T.loadBitmap(R.drawable.helpbg);
			aboutUsImage = T.loadBitmap(R.drawable.aboutus);
			helpImage[0] = T.loadBitmap(R.drawable.help0);
			helpImage[1] = T.loadBitmap(R.drawable.help1);
			highScoreImage = T.loadBitmap(R.drawable.highscore);
			musicImage = T.loadBitmap(R.drawable.music);
			soundImage = T.loadBitmap(R.drawable.sound);
			numBgImage = T.loadBitmap(R.drawable.welcomescorebg);
			numImage = T.loadBitmap(R.drawable.num);

			initMusic();
			// initBtn must follow the bitmap loads because the button positions use the sizes of
			// the side, logo, option background, score background and high score images.
			initBtn();

			progress = 100;
			break;
		default:
			break;
		}
		return progress;
	}

	@Override
	public void logic() {

	}

	@Override
	public void draw(Canvas canvas) {
		// The background is anchored to the bottom edge, so any extra screen height shows at the
		// top.
		canvas.drawBitmap(welcomeImage, 0, T.getHeight() - welcomeImage.getHeight(), null);
		for (ImageButton b : btnGroup) {
			b.draw(canvas);
		}
		if (option) {
			// Overlay items are stacked below the logo, starting half a vine height down, with
			// later rows offset by multiples of the high score image height.
			canvas.drawBitmap(optionBgImage, T.getWidth() / 2 - optionBgImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() / 2, null);
			canvas.drawBitmap(welcomeVineImage, 0, welcomeLogoImage.getHeight(), null);
			// The high score title is hidden while the help or about panel is open, because that
			// panel covers the same area.
			if (!(showHelp || showAbout))
				canvas.drawBitmap(highScoreImage, T.getWidth() / 2 - highScoreImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() / 2, null);
			canvas.drawBitmap(numBgImage, T.getWidth() / 2 - numBgImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() / 2 + highScoreImage.getHeight(), null);
			T.drawNumCenter(numImage, T.getWidth() / 2 - numImage.getWidth() / 20, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() / 2 + highScoreImage.getHeight() * 1.2f,
					sp.getInt("highScore", 0), canvas);
			// The labels end at the screen centre; their toggle buttons start at the centre plus
			// half the score background width.
			canvas.drawBitmap(musicImage, T.getWidth() / 2 - musicImage.getWidth(), welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 1.5f, null);
			canvas.drawBitmap(soundImage, T.getWidth() / 2 - soundImage.getWidth(), welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 2.8f, null);
			if (showHelp || showAbout) {
				canvas.drawBitmap(helpBgImage, T.getWidth() / 2 - helpBgImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() / 1.5f, null);
				if (showAbout)
					canvas.drawBitmap(aboutUsImage, T.getWidth() / 2 - aboutUsImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() * 1.5f, null);
				else
					canvas.drawBitmap(helpImage[page], T.getWidth() / 2 - aboutUsImage.getWidth() / 2, welcomeLogoImage.getHeight() + welcomeVineImage.getHeight(), null);
			}

		}
		// The frame (sides, top bar, logo, bottom bar) is drawn after the overlay so it covers the
		// overlay's edges.
		canvas.drawBitmap(welcomeSideImage, 0, 0, null);
		canvas.drawBitmap(welcomeSideImage, T.getWidth() - welcomeSideImage.getWidth(), 0, null);
		canvas.drawBitmap(welcomeTopImage, 0, 0, null);
		canvas.drawBitmap(welcomeLogoImage, T.getWidth() / 2 - welcomeLogoImage.getWidth() / 2, 0, null);

		canvas.drawBitmap(welcomeBottomImage, 0, T.getHeight() - welcomeBottomImage.getHeight(), null);
		// Option buttons are drawn last, above the frame.
		if (option) {
			for (ImageButton b : optionBtn) {
				if (b.getButtonID() == Constant.CLOSEBTN) {
					b.draw(canvas);
					continue;
				}
				// With a panel open, only the close button and, on the help panel, the next button
				// are drawn; with no panel open, the next button is never drawn.
				if (showHelp || showAbout || b.getButtonID() == Constant.NEXTBTN) {

					if (showHelp) {
						if (b.getButtonID() == Constant.NEXTBTN)
							b.draw(canvas);
					}

				} else {
					if (b.getButtonID() != Constant.MUSICON && b.getButtonID() != Constant.MUSICOFF && b.getButtonID() != Constant.SOUNDON
							&& b.getButtonID() != Constant.SOUNDOFF)
						b.draw(canvas);
					else {
						// Of each on and off pair, only the button matching the current setting is
						// drawn.
						if (viewControl.isMusic() && b.getButtonID() == Constant.MUSICON) {
							b.draw(canvas);
						} else if (!viewControl.isMusic() && b.getButtonID() == Constant.MUSICOFF) {
							b.draw(canvas);
						}
						if (viewControl.isSound() && b.getButtonID() == Constant.SOUNDON) {
							b.draw(canvas);
						} else if (!viewControl.isSound() && b.getButtonID() == Constant.SOUNDOFF) {
							b.draw(canvas);
						}

					}
				}
			}
		}
	}

	@Override
	public void touchDown(float x, float y) {
		if (!option) {
			// Buttons are checked from the last added to the first, and the loop stops at the
			// first hit, so only one main button acts per touch.
			for (int i = btnGroup.size() - 1; i >= 0; i--) {
				if (btnGroup.get(i).isPressed(x, y)) {
					doBtnAction(btnGroup.get(i).getButtonID());
					break;
				}

			}
		} else {

			for (ImageButton b : optionBtn) {

				if (b.isPressed(x, y)) {
					
					// While a panel is open, only close and, on help, next react to touches.
					if (showHelp || showAbout) {
						
						if (b.getButtonID() == Constant.CLOSEBTN)
							doBtnAction(b.getButtonID());
						if (showHelp) {
							if (b.getButtonID() == Constant.NEXTBTN)
								doBtnAction(b.getButtonID());
						}

					} else {
						if (b.getButtonID() != Constant.MUSICON && b.getButtonID() != Constant.MUSICOFF && b.getButtonID() != Constant.SOUNDON
								&& b.getButtonID() != Constant.SOUNDOFF) {
							doBtnAction(b.getButtonID());
							break;
						} else {
							// Checking the current setting means a touch goes to the visible
							// button of a pair and skips the hidden one at the same spot.
							if (viewControl.isMusic() && b.getButtonID() == Constant.MUSICON) {
								doBtnAction(b.getButtonID());
								break;
							} else if (!viewControl.isMusic() && b.getButtonID() == Constant.MUSICOFF) {
								doBtnAction(b.getButtonID());
								break;
							}
							if (viewControl.isSound() && b.getButtonID() == Constant.SOUNDON) {
								doBtnAction(b.getButtonID());
								break;
							} else if (!viewControl.isSound() && b.getButtonID() == Constant.SOUNDOFF) {
								doBtnAction(b.getButtonID());
								break;
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void touchUp(float x, float y) {
	}

	@Override
	public void touchMove(float x, float y) {

	}

	private void initMusic() {
		// Any track already playing is stopped first; the welcome track starts only when music is
		// enabled.
		if (T.getMusicPlayer() != null && T.getMusicPlayer().isPlaying())
			T.getMusicPlayer().stop();
		if (viewControl.isMusic()) {
			T.setMusicPlayer(T.getContext(), R.raw.welcome);
			T.getMusicPlayer().start();
		}
	}

	private void initBtn() {
		// Main buttons are placed relative to the bottom of the screen and converted with T.d; the
		// first two are left-aligned.
		btnGroup.add(new ImageButton(T.getContext(), 0, T.getHeight() - T.d(110), R.drawable.startbtn, Constant.STARTBTN, 0));
		btnGroup.get(0).setLeftAlign();
		btnGroup.add(new ImageButton(T.getContext(), 0, T.getHeight() - T.d(50), R.drawable.optionbtn, Constant.OPTIONBTN, 0));
		btnGroup.get(1).setLeftAlign();
		btnGroup.add(new ImageButton(T.getContext(), T.d(280), T.getHeight() - T.d(60), R.drawable.exitbtn, Constant.EXITBTN, 0));

		// The close button sits two side-image widths in from the right edge, just below the
		// option background.
		optionBtn.add(new ImageButton(T.getContext(), T.getWidth() - welcomeSideImage.getWidth() * 2, welcomeLogoImage.getHeight() + optionBgImage.getHeight() + T.d(20),
				R.drawable.closebtn, Constant.CLOSEBTN, 0));

		optionBtn.add(new ImageButton(
				T.getContext(),
				T.d(100),
				welcomeLogoImage.getHeight() + optionBgImage.getHeight(), R.drawable.helpbtn, Constant.HELPBTN, 0));
		optionBtn.add(new ImageButton(
				T.getContext(),
				T.d(230),
				welcomeLogoImage.getHeight() + optionBgImage.getHeight(), R.drawable.aboutbtn, Constant.ABOUTBTN, 0));
		optionBtn.add(new ImageButton(T.getContext(),
				T.getWidth()/ 2,
				welcomeLogoImage.getHeight() + optionBgImage.getHeight(), R.drawable.nextbtn, Constant.NEXTBTN, 0));
		// On and off buttons share coordinates; the music pair is at 2.4 high score heights and
		// the sound pair at 3.7.
		optionBtn
				.add(new ImageButton(
						T.getContext(),
						T.getWidth() / 2 + numBgImage.getWidth() / 2,
						welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 2.4f,
						R.drawable.on, Constant.MUSICON, 0));
		optionBtn
				.add(new ImageButton(
						T.getContext(),
						T.getWidth() / 2 + numBgImage.getWidth() / 2,
						welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 2.4f,
						R.drawable.off, Constant.MUSICOFF, 0));
		optionBtn
				.add(new ImageButton(
						T.getContext(),
						T.getWidth() / 2 + numBgImage.getWidth() / 2,
						welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 3.7f,
						R.drawable.on, Constant.SOUNDON, 0));
		optionBtn
				.add(new ImageButton(
						T.getContext(),
						T.getWidth() / 2 + numBgImage.getWidth() / 2,
						welcomeLogoImage.getHeight() + welcomeVineImage.getHeight() + highScoreImage.getHeight() * 3.7f,
						R.drawable.off, Constant.SOUNDOFF, 0));
	}

	private void doBtnAction(int ID) {
		switch (ID) {
		case Constant.STARTBTN:
			viewControl.setGameState(Constant.STARTGAME);
			break;
		case Constant.OPTIONBTN:
			option = true;
			break;
		case Constant.EXITBTN:
			System.exit(0);
			break;
		case Constant.CLOSEBTN:
			// Close steps back one level: first the open panel, then the whole overlay. page is
			// kept, so reopening help resumes on the same page.
			if (showHelp || showAbout) {
				showHelp = false;
				showAbout = false;
			} else
				option = false;
			break;
		case Constant.HELPBTN:
			showHelp = true;
			break;
		case Constant.ABOUTBTN:
			showAbout = true;
			break;
		case Constant.NEXTBTN:
			// page runs 0, 1, then wraps back to 0 to match the two help images.
			page++;
			if (page > 1)
				page = 0;
			break;
		// Both buttons of a pair call the same toggle in viewControl, so the setting flips
		// whichever one is touched.
		case Constant.MUSICON:
		case Constant.MUSICOFF:
			viewControl.setMusic();
			break;
		case Constant.SOUNDON:
		case Constant.SOUNDOFF:
			viewControl.setSound();
			break;
		}
	}
	@Override
	public void onKeyDown() {
		// The back key unwinds in order: it closes a panel and resets help to page 0, then closes
		// the options overlay, and on the plain menu it ends the process.
		if (showHelp||showAbout){
			showHelp = false;
			page=0;
			showAbout=false;
		}else{
			if (option)
				option = false;
			else
				System.exit(0);
		}
	}
}
