import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SCAnimationCanvas extends Canvas implements CommandListener {

	private Random random;
	private Space_Chaser midlet;
	private Command cmClose;
	private Command cmStart;

	// Variables to declare the items for display
	Image bck = null;
	Image userShip = null;
	Image userShip1 = null;
	Image enemyShip = null;
	Image rock1 = null;
	Image rock2 = null;
	Image rock3 = null;
	Image enMissile = null;
	Image userMissile = null;
	Image EX = null; // explosion
	Image userShipHitIm = null;

	// some timer stuff
	private Timer tm;
	private Timer m_scheduler;
	private SCAnimateTimerTask tt;

	// Some variables to set up the canvas size
	private int width;
	private int height;
	
	int keyTest;

	private int heightDiff; // used to calculate the location of interface
							// elements accoridng to screen size

	// integers for the display area bounds
	int upperY;
	int lowerY;
	int rightX;
	int leftX;
	int bckgrndX;
	int bckgrndY;
	int bckgrndX2;

	int actualSizeX; // ( width - 100 ) / 2
	int actualSizeY; // used to calculate location of elements

	int startClipX = 0;
	int xSize = 0;
	int startClipY = 0;
	int ySize = 0;

	// user score and life stuff
	Font theFont;
	int theLife;
	String stringTheLife;
	int scorePosX;
	int scorePosY;
	int theScore;
	String stringTheScore;

	// variables for the items
	int userShipX;
	int userShipY;

	int enShipX;
	int enShipY;

	int rock1X;
	int rock1Y;
	int rock2X;
	int rock2Y;
	int rock3X;
	int rock3Y;

	int upperLevel;
	int lowerLevel;

	// enemy ship parts
	boolean enFire = false;
	int enMissileX; // equal to enemy location
	int enMissileY;

	// user ship parts
	boolean userFire = false;
	int userMissileX;
	int userMissileY;

	// temp values for the speicfic numbers
	int rightEdgeX; // x value for the right hand edge of display area
	int rockStartX; // x value for the start of the rock
	int rockTopY; // y value for the rock
	int enemyZoneX; // threshold for the exchange of control to the enemy
	int userZoneX; // Threshold for the exchanging of attention to the user ship
	int enMissileCheckX; // threshold for checking the enemy missile against the user ship

	// rocks routine set up
	boolean displayRock1 = false;
	boolean displayRock2 = false;
	boolean displayRock3 = false;

	// parameters for the collision detection

	int collDistX;
	int collDistY;

	// parameters for the explo
	boolean displayEX1 = false;
	boolean displayEX2 = false;
	boolean displayEX3 = false;

	int exploX1;
	int exploY1;
	int exploX2;
	int exploY2;
	int exploX3;
	int exploY3;

	// changeable values to increase and decrease the difficulty of the game -
	// changed on the basis of the height
	// commonFactor affects the location of the rocks
	int commonFactor = 9;
	boolean resetRock1 = false;
	boolean resetRock2 = false;
	boolean resetRock3 = false;
	int missileDistX;
	int missileDistY;

	boolean userShipHit = false;
	int shipHitCounter;
	// determinator of whether there is something new to display on the screen
	boolean changeDisplay = false;

	// parameters regarding the number of rocks and backgrounds
	boolean oneRock = true;
	boolean twoRock = true;
	boolean threeRock = true;
	boolean displayBck2 = false;
	boolean displayBck1 = true;

	// values for the rotation of the background
	int valA;
	int valB;
	int valC;

	// alternates between the two user ship images
	boolean switchUser = true;

	// set until showNotify has set up the game, so showing the canvas again mid-game keeps it
	boolean newGame = true;

	public SCAnimationCanvas(Space_Chaser mi) {
		midlet = mi;
		width = getWidth();
		height = getHeight();

		random = new Random();

		cmClose = new Command("Close", Command.SCREEN, 1);
		addCommand(cmClose);
		setCommandListener(this);
		initialiseItems();

		tm = new Timer();
		tt = new SCAnimateTimerTask(this);
		// Ticks every 100 ms, so about 10 frames per second; all movement speeds below are per
		// frame.
		tm.schedule(tt, 0, 100);
	}

	// Takes care of the intial conditions of a new game,
	// mostly to do with screen sizes and locations
	protected void showNotify() {
		 theFont = Font.getFont ( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		if (!newGame) {
			return;
		}
		newGame = false;

		// Below 100 pixels high, heightDiff pulls elements inward. For example, height 80 gives
		// heightDiff 10 and commonFactor 7, and only two rocks are used.
		if (height < 100) {
			heightDiff = 100 - height;
			heightDiff = heightDiff / 2;
			if (height > 80 & height <= 90) {
				commonFactor = 8;
			} else if (height > 70 & height <= 80) {
				commonFactor = 7;
				threeRock = false;
			} else if (height > 60 & height <= 70) {
				commonFactor = 6;
				threeRock = false;
			} else if (height <= 60) {
				commonFactor = 5;
				twoRock = false;
				threeRock = false;
			}
		} else {
			heightDiff = 0;
		}

		// The play area stays 100 pixels wide and high and is centred. With width 176 the offset
		// is 38, so the area covers x 38 to 138. An odd difference rounds down, giving 101 pixels.
		actualSizeX = (width - 100) / 2;
		startClipX = 0 + actualSizeX;
		xSize = width - (actualSizeX * 2);
		actualSizeY = (height - 100) / 2;
		startClipY = 0 + actualSizeY;
		ySize = height - (actualSizeY * 2);

		upperY = startClipY;
		lowerY = startClipY + ySize;
		leftX = startClipX;
		rightX = startClipX + xSize;
		bckgrndX = width / 2;
		bckgrndY = height / 2;
		bckgrndX2 = leftX + 75;

		userShipX = leftX + 45;
		userShipY = upperY + (50 - heightDiff);
		upperLevel = upperY + heightDiff + 10;
		lowerLevel = upperY + (90 - heightDiff);
		enShipX = leftX + 10;
		enShipY = upperY + (30 - heightDiff);

		rock1X = leftX + 110;
		rock1Y = upperY + (50 - heightDiff);
		rock2X = leftX + 120;
		rock2Y = upperY + (30 - heightDiff);
		rock3X = leftX + 130;
		rock3Y = upperY + (70 - heightDiff);

		rightEdgeX = leftX + 100;
		rockStartX = leftX + 110;
		rockTopY = upperY + 10 + heightDiff;
		enemyZoneX = leftX + 30;
		userZoneX = userShipX - 5;
		enMissileCheckX = userShipX - 10;

		
		shipHitCounter = 0;
		scorePosY = upperY + heightDiff;
		scorePosX = leftX + 5;
		stringTheScore = "0";
		theScore = 0;
		theLife = 100;
		stringTheLife = "100";

		// values for the rotation of the background
		valA = leftX + 25;
		valB = leftX + 175;
		valC = leftX - 75;

	}

	public void initialiseItems() {
		// If an image fails, the ones after it in this order stay null.
		try {

			bck = Image.createImage("/new_bck.png");
			EX = Image.createImage("/EX.png");
			rock1 = Image.createImage("/rock1.png");
			rock2 = Image.createImage("/rock2.png");
			rock3 = Image.createImage("/rock3.png");
			userShip = Image.createImage("/user1.png");
			userMissile = Image.createImage("/user_Bullet.png");
			enemyShip = Image.createImage("/enemy.png");
			enMissile = Image.createImage("/enemy_Bullet1.png");
			userShip1 = Image.createImage("/user2.png");
			userShipHitIm = Image.createImage("/userField.png");
		} catch (Exception e) {
			System.out.println("error with image load: " + e);
		}

	}

	public void paint(Graphics g) {
		g.setColor(0, 0, 0);
		// The whole screen is cleared before clipping, so everything outside the play area stays
		// black.
		g.fillRect(0, 0, width, height);

		// create CLIP
		g.setClip(startClipX, startClipY, xSize, ySize);

		// background displayed in clip
		// 2 major calculations:
		// one for drawing and a udernath one for rotating images
		if (displayBck1 == true) {
			g.drawImage(bck, bckgrndX, bckgrndY, Graphics.HCENTER | Graphics.VCENTER);
			bckgrndX--;
		}
		if (displayBck2 == true) {
			g.drawImage(bck, bckgrndX2, bckgrndY, Graphics.HCENTER | Graphics.VCENTER);
			bckgrndX2--;
		}

		if (bckgrndX == valA) {
			displayBck2 = true;
			bckgrndX2 = valB;
		} else if (bckgrndX == valC) {
			displayBck1 = false;
		}

		if (bckgrndX2 == valA) {
			displayBck1 = true;
			bckgrndX = valB;
		} else if (bckgrndX2 == valC) {
			displayBck2 = false;
		}

		// enemy stuff
		// enemy ship intial movement calculations
		if (enShipY < userShipY) {
			enShipY += 1;

		} else if (enShipY > userShipY) {
			enShipY -= 1;

		} else if (enShipY == userShipY & !enFire) {
			enFire = true;
			enMissileX = enShipX + 10;
			enMissileY = enShipY;
		}

		// missile calculations
		if (enFire) {
			// Reaching the ship's x ends the missile. The hit test only runs in the last 10 pixels
			// before that.
			if (enMissileX >= userShipX) {
				enFire = false;

			} else if (enMissileX >= enMissileCheckX) {
				missileDistX = Math.abs(enMissileX - userShipX);
				missileDistY = Math.abs(enMissileY - userShipY);
				if (missileDistX < 8 & missileDistY < 5) {
					enFire = false;
					userShipHit = true;
					// Each hit costs 25, so four hits end the game.
					theLife -= 25;
					changeDisplay = true;
				}
				enMissileX = enMissileX + 4;
			} else {
				enMissileX = enMissileX + 4;
			}
		}

		if (userShipHit) {
			// The hit shield clears once the counter passes 7. Because the increment comes after
			// the reset, the next hit starts counting from 1.
			if (shipHitCounter > 7) {
				userShipHit = false;
				shipHitCounter = 0;
			}
			shipHitCounter++;
		}
		// user ship stuff
		if (userFire) {
			if (userMissileX >= rightEdgeX) {
				userFire = false;
			} else {
				userMissileX = userMissileX + 4;
			}
		}

		// rock stuff

		if (oneRock) {

			// A rock outside the play area drifts 2 pixels per frame until it enters. Once
			// displayed, the branches below move it.
			if (rock1X > leftX & rock1X <= rightEdgeX) {
				displayRock1 = true;

			} else {
				rock1X = rock1X - 2;
			}

			if (resetRock1) {
				displayRock1 = false;
				// rockStartX puts the rock back just off the right edge so it slides in again.
				rock1X = rockStartX;
				// The unsigned shift clears the sign bit, so the remainder is always 0 to
				// commonFactor-1. The row is then scaled by 10 and offset by rockTopY.
				rock1Y = (random.nextInt() >>> 1) % commonFactor;
				rock1Y = rock1Y * 10 + rockTopY;
				resetRock1 = false;
			}

			// if rock has made it out onto display screen...
			if (displayRock1) {
				// rock is in the user ship's area
				if (rock1X >= userZoneX) {
					rock1X = rock1X - 2;
					// check for collision with the user ship
					collDistX = Math.abs(rock1X - userShipX);
					collDistY = Math.abs(rock1Y - userShipY);

					if (collDistX < 12 & collDistY < 10) {
						displayEX1 = true;
						// The position is copied because the rock is relocated on the next frame
						// while the explosion is drawn this frame.
						exploX1 = rock1X;
						exploY1 = rock1Y;
						resetRock1 = true;
						changeDisplay = true;
						theLife -= 25;
						userShipHit = true;
					}

					// check for user missile
					if (userFire) {
						missileDistX = Math.abs(userMissileX - rock1X);
						missileDistY = Math.abs(userMissileY - rock1Y);
						if (missileDistX < 10 & missileDistY < 8) {
							displayEX1 = true;
							exploX1 = rock1X;
							exploY1 = rock1Y;
							resetRock1 = true;
							userFire = false;
							changeDisplay = true;
							theScore += 10;
						}

					}

				} else if (rock1X >= leftX & rock1X <= enemyZoneX) {
					rock1X = rock1X - 2;
					// check for collision with the enemy ship
					collDistX = Math.abs(rock1X - enShipX);
					collDistY = Math.abs(rock1Y - enShipY);

					// Hitting the enemy destroys the rock but gives no score.
					if (collDistX < 17 & collDistY < 10) {
						displayEX1 = true;
						exploX1 = rock1X;
						exploY1 = rock1Y;
						resetRock1 = true;
					}

				} else if (rock1X < leftX) {
					resetRock1 = true;

				} else {
					rock1X = rock1X - 2;
				}

			}

		}

		if (twoRock) {

			if (rock2X > leftX & rock2X <= rightEdgeX) {
				displayRock2 = true;

			} else {
				rock2X = rock2X - 2;
			}

			if (resetRock2) {
				displayRock2 = false;
				rock2X = rockStartX;
				rock2Y = (random.nextInt() >>> 1) % commonFactor;
				rock2Y = rock2Y * 10 + rockTopY;
				resetRock2 = false;
			}

			// if rock has made it out onto display screen...
			if (displayRock2) {
				// rock is in the user ship's area
				if (rock2X >= userZoneX) {
					rock2X = rock2X - 2;
					// check for collision with the user ship
					collDistX = Math.abs(rock2X - userShipX);
					collDistY = Math.abs(rock2Y - userShipY);

					if (collDistX < 12 & collDistY < 10) {
						displayEX2 = true;
						exploX2 = rock2X;
						exploY2 = rock2Y;
						resetRock2 = true;
						changeDisplay = true;
						theLife -= 25;
						userShipHit = true;
					}

					// check for user missile
					if (userFire) {
						missileDistX = Math.abs(userMissileX - rock2X);
						missileDistY = Math.abs(userMissileY - rock2Y);
						if (missileDistX < 10 & missileDistY < 8) {
							displayEX2 = true;
							exploX2 = rock2X;
							exploY2 = rock2Y;
							resetRock2 = true;
							userFire = false;
							changeDisplay = true;
							theScore += 10;
						}

					}

				} else if (rock2X >= leftX & rock2X <= enemyZoneX) {
					rock2X = rock2X - 2;
					// check for collision with the enemy ship
					collDistX = Math.abs(rock2X - enShipX);
					collDistY = Math.abs(rock2Y - enShipY);

					if (collDistX < 17 & collDistY < 10) {
						displayEX2 = true;
						exploX2 = rock2X;
						exploY2 = rock2Y;
						resetRock2 = true;
					}

				} else if (rock2X < leftX) {
					resetRock2 = true;

				} else {
					rock2X = rock2X - 2;
				}

			}

		}

		if (threeRock) {

			if (rock3X > leftX & rock3X <= rightEdgeX) {
				displayRock3 = true;

			} else {
				rock3X = rock3X - 2;
			}

			if (resetRock3) {
				displayRock3 = false;
				rock3X = rockStartX;
				rock3Y = (random.nextInt() >>> 1) % commonFactor;
				rock3Y = rock3Y * 10 + rockTopY;
				resetRock3 = false;
			}

			// if rock has made it out onto display screen...
			if (displayRock3) {
				// rock is in the user ship's area
				if (rock3X >= userZoneX) {
					rock3X = rock3X - 2;
					// check for collision with the user ship
					collDistX = Math.abs(rock3X - userShipX);
					collDistY = Math.abs(rock3Y - userShipY);

					if (collDistX < 12 & collDistY < 10) {
						displayEX3 = true;
						exploX3 = rock3X;
						exploY3 = rock3Y;
						resetRock3 = true;
						changeDisplay = true;
						theLife -= 25;
						userShipHit = true;
					}

					// check for user missile
					if (userFire) {
						missileDistX = Math.abs(userMissileX - rock3X);
						missileDistY = Math.abs(userMissileY - rock3Y);
						if (missileDistX < 10 & missileDistY < 8) {
							displayEX3 = true;
							exploX3 = rock3X;
							exploY3 = rock3Y;
							resetRock3 = true;
							userFire = false;
							changeDisplay = true;
							theScore += 10;
						}

					}

				} else if (rock3X >= leftX & rock3X <= enemyZoneX) {
					rock3X = rock3X - 2;
					// check for collision with the enemy ship
					collDistX = Math.abs(rock3X - enShipX);
					collDistY = Math.abs(rock3Y - enShipY);

					if (collDistX < 17 & collDistY < 10) {
						displayEX3 = true;
						exploX3 = rock3X;
						exploY3 = rock3Y;
						resetRock3 = true;
					}

				} else if (rock3X < leftX) {
					resetRock3 = true;

				} else {
					rock3X = rock3X - 2;
				}

			}

		}

		// drawing the items on screen
		// Some: different items are drawn in different places
		// depending on their importance and in order to emphasise their
		// importance

		g.drawImage(enemyShip, enShipX, enShipY, Graphics.HCENTER | Graphics.VCENTER);

		if (enFire) {
			g.drawImage(enMissile, enMissileX, enMissileY, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (userFire) {
			g.drawImage(userMissile, userMissileX, userMissileY, Graphics.HCENTER | Graphics.VCENTER);
		}

		// The explosion replaces the rock for exactly one frame.
		if (displayRock1 & !displayEX1) {
			g.drawImage(rock1, rock1X, rock1Y, Graphics.HCENTER | Graphics.VCENTER);

		} else if (displayEX1) {
			g.drawImage(EX, exploX1, exploY1, Graphics.HCENTER | Graphics.VCENTER);
			displayEX1 = false;
		}

		if (displayRock2 & !displayEX2) {
			g.drawImage(rock2, rock2X, rock2Y, Graphics.HCENTER | Graphics.VCENTER);

		} else if (displayEX2) {
			g.drawImage(EX, exploX2, exploY2, Graphics.HCENTER | Graphics.VCENTER);
			displayEX2 = false;
		}

		if (displayRock3 & !displayEX3) {
			g.drawImage(rock3, rock3X, rock3Y, Graphics.HCENTER | Graphics.VCENTER);

		} else if (displayEX3) {
			g.drawImage(EX, exploX3, exploY3, Graphics.HCENTER | Graphics.VCENTER);
			displayEX3 = false;
		}

		if (userShipHit) {
			g.drawImage(userShipHitIm, userShipX + 2, userShipY, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (switchUser == true) {
			g.drawImage(userShip, userShipX, userShipY, Graphics.HCENTER | Graphics.VCENTER);
			switchUser = false;

		} else if (switchUser == false) {
			g.drawImage(userShip1, userShipX, userShipY, Graphics.HCENTER | Graphics.VCENTER);
			switchUser = true;
		}

		g.setFont ( theFont );
		
		// Strings are rebuilt only when life or score changed, not on every frame.
		if (changeDisplay) {
			stringTheLife = Integer.toString(theLife);
			stringTheScore = Integer.toString(theScore);
			changeDisplay = false;
		}

		g.setColor(255, 0, 0);

		g.drawString("L : " + stringTheLife + "% " + "  Pts " + stringTheScore, scorePosX, scorePosY, Graphics.TOP | Graphics.LEFT);
		
		// display on screen Game Over
		if (theLife <= 0) {
			g.drawString("Game Over !", scorePosX + 20, scorePosY + 40, Graphics.TOP | Graphics.LEFT);
			g.drawImage(EX, userShipX, userShipY, Graphics.HCENTER | Graphics.VCENTER);
			// While life stays at or below zero, every delayed frame reaches this call again, so
			// one more frame runs every 10 seconds.
			gameOver();
		}

	}
	
	
	

	public void gameOver() {
		// called when user loses game
		// stops the animation and schedules a single repaint after 10 seconds
		tt.cancel();
		// A cancelled java.util.Timer cannot be reused, so a new one is made.
		tm.cancel();
		
		tm = new Timer();
		tt = new SCAnimateTimerTask(this);
		tm.schedule(tt, 10000);
	}

	public void reStartSA() {
		// restarts the animation timer and resets the game flags

		tm = new Timer();
		tt = new SCAnimateTimerTask(this);
		tm.schedule(tt, 0, 100);
		newGame = true;
		enFire = false;
		userFire = false;
		displayRock1 = false;
		displayRock2 = false;
		displayRock3 = false;
		displayEX1 = false;
		displayEX2 = false;
		displayEX3 = false;
		resetRock1 = false;
		resetRock2 = false;
		resetRock3 = false;
		userShipHit = false;
		changeDisplay = false;
		oneRock = true;
		twoRock = true;
		threeRock = true;
		displayBck2 = false;
		displayBck1 = true;
		// The next frame draws userShip1 first.
		switchUser = false;

	}

	protected void hideNotify() {
	}

	public void commandAction(Command c, Displayable s) {
		// The timer is stopped before the score is handed to the midlet, so the score cannot
		// change during the hand-off.
		if (c == cmClose) {
			tt.cancel();
			tm.cancel(); // stop animation

			hideNotify();

			midlet.RRScore ( theScore );						
			midlet.RMSScore ();						
		}

	}

	// Sets up the action on pressing up and down keys
	protected void keyRepeated(int keyCode) {
		// Only used where the platform reports repeats; otherwise keyPressed already turns on
		// replay.
		if (hasRepeatEvents()) {
			tt.repeatKey = true;
			tt.m_keyCode = keyCode;
		}
	}

	protected void keyPressed(int keyCode) {
		// The key code is mapped to a game action, so both arrow keys and their number-key
		// equivalents work.
		keyTest = getGameAction(keyCode);

		switch (keyTest) {
		case Canvas.UP:
			if (userShipY > upperLevel) {
				userShipY = userShipY - 5;
			}
			break;

		case Canvas.DOWN:
			if (userShipY < lowerLevel) {
				userShipY = userShipY + 5;
			}
			break;

		case Canvas.FIRE:
			// Only one user missile can be in flight, and it starts 6 pixels ahead of the ship.
			if (userFire == false) {
				userFire = true;
				userMissileX = userShipX + 6;
				userMissileY = userShipY;
			}
		}
		// The timer task replays this key each tick until keyReleased clears the flag.
		tt.repeatKey = true;
		tt.m_keyCode = keyCode;

	}

	protected void keyReleased(int keyCode) {
		tt.repeatKey = false;
	}

}
