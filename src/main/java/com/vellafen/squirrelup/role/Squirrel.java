/*
 * The player character clings to the left or right wall at three quarters of the screen height.
 * When setDir is called, it jumps across to the other wall in an arc and leaves a trail of
 * particle effects. Stomps reported through setState count toward a transformation. Three in a row
 * of one eligible kind switch squirrelState to that kind, double the view's speed and make it
 * invulnerable for CHANGETIME logic ticks; it then lands back on a wall at base speed. draw and
 * logic both branch on die and squirrelState, and logic sets the currentAni and position that the
 * collision checks and drawing use.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.MyEffect;
import com.vellafen.squirrelup.element.Element;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;
import com.vellafen.squirrelup.view.GameView;

import java.util.ArrayList;

/**
 * 小松鼠类
 */
public class Squirrel extends Role {
	
	//变身持续时间
	private final int CHANGETIME = 80;

	//需要向左爬的动画
	private Animation leftClimbAni;
	//需要向右爬的动画
	private Animation rightClimbAni;
	//攀爬和左右跳跃的动画
	private Animation jumpAni, jumpLeftAni;
	//变身恶魔后左右爬的动画
	private Animation changeDevilLeftAni, changeDevilRightAni;
	//变身朱雀的动画
	private Animation changeFireAni;
	//变身藤蔓伤怪的动画
	private Animation changeVineLeftAni, changeVineRightAni;
	//小松鼠左右死亡的动画
	private Animation dieLeftAni, dieRightAni;
	//护盾图片
	private Bitmap shieldImage;
	//碰撞框
	private Rect[] collisionRect;
	//用来描述护盾的矩阵
	private Matrix matrix = new Matrix();
	//执行跳跃的速度
	private int jumpSpeed;
	//变身状态下的移动速度
	private int changeSpeed;
	//游戏环境墙的宽度
	private int wallWidth;
	
	//粒子效果存放的链表
	private ArrayList<MyEffect> effect = new ArrayList<MyEffect>();
	//缩放时变化矩阵所需的参数
	private float scaleX = 0.7f, scaleY = 0.7f, 
				scaleSpeed = 0.01f;
	//当前是否处于放大状态
	private boolean enlarge = true;
	//用来引用用户界面对象的实例
	private GameView view; 
	//旋转角度
	private int angle;
	//变身状态的计时器
	private int timer;
	//松鼠的当前状态
	private int squirrelState;
	//松鼠当前是否处于无敌状态
	private boolean invulnerable;
	//松鼠当前是否有防护罩
	private boolean protect;
	//松鼠当前的踩怪数
	private int enemyCount;
	//成功连续踩到3个同类型的怪后，小松鼠才可以进行转换
	//当前已踩中的怪物的类型
	private int currentEnemyState;
	//变身音效是否已播放
	private boolean changeSound;
	//攻击音效是否播放过了
	private boolean attackSound;
	//防护罩的坐标
	private int shieldX, shieldY;
	//松鼠是否在攻击
	private boolean attack;
	//用于小松鼠死亡后移动的变量
	private int dieMove;
				

	/**
	 * 构造小松鼠类
	 * @param wallWidth 游戏环境中墙的宽度
	 * @param gameView 游戏视图
	 */
	public Squirrel(int wallWidth, GameView gameView) {
		
		view = gameView;
		this.wallWidth = wallWidth;
		//初始化各个动画
		leftClimbAni = Animation.getAnimation("squirrel", 0, 0);
		rightClimbAni = Animation.getAnimation("squirrel", 0, 1);
		jumpAni = Animation.getAnimation("squirrel", 0, 2);
		jumpLeftAni = Animation.getAnimation("squirrel", 0, 3);
		changeDevilLeftAni = Animation.getAnimation("squirrel", 0, 5);
		changeDevilRightAni = Animation.getAnimation("squirrel", 0, 12);
		changeFireAni = Animation.getAnimation("squirrel", 0, 8);
		dieLeftAni = Animation.getAnimation("squirrel", 0, 9);
		dieRightAni = Animation.getAnimation("squirrel", 0, 10);
		changeVineRightAni = Animation.getAnimation("squirrel", 0, 11);
		changeVineLeftAni = Animation.getAnimation("squirrel", 0, 6);
		shieldImage = T.loadBitmap(R.drawable.shield);
		//将小松鼠设置在左侧墙壁，屏幕高度3/4的位置
		posX = wallWidth;
		// This is the same wall spot that jumps and the devil and vine endings land on: the left
		// wall at 3/4 height.
		posY = T.getHeight() * 3 / 4;
		jumpSpeed = T.d(25);
		changeSpeed = T.d(10);
	}

	public void draw(Canvas g) {
		
		if (!die) {
			switch (squirrelState) {
			//通常状态时自动绘制
			case 0:
				drawNormal(g);
				break;
			//变身恶魔状态
			case Constant.DEVIL:
				drawDevilState(g);
				break;
			//藤蔓状态
			case Constant.VINEMONSTER:
				drawVineMonstState(g);
				break;
			//烈焰朱雀状态
			case Constant.FIREBALL:
				drawFireState(g);
				break;
			default : break;
			}
			// The shield is drawn after the body so it sits on top, in every live state, through
			// the matrix that shieldLogic rebuilds.
			if(protect){
				g.drawBitmap(shieldImage, matrix, null);
			}
		}
		else {
			
			//小松鼠阵亡时掉下来
			drawDie(g);
		}
	}

	public void logic() {
		
		if (!die) {
			switch (squirrelState) {
			case 0:
				normalLogic();
				break;
			case Constant.DEVIL:
				devilStateLogic();
				break;
			case Constant.VINEMONSTER:
				vineStateLogic();
				break;
			case Constant.FIREBALL:
				fireStateLogic();
				break;
			default : break;
			}
			// Shield motion runs after the state logic, so it follows the position this tick
			// produced.
			if (protect) {
				shieldLogic();
			}
		}
		else{
			dieLogic();
		}
	}

	public boolean isCollision(Animation ani) {
		
		return !die && ani!= null && currentAni.intersects(ani, null);
	}
	
	public boolean isCollision(Element barrier) {
		
		if(!die && currentAni!=null){
			collisionRect = currentAni.getRect();
			for(Rect rect:collisionRect){
				// Each collision rectangle of the current frame is relative to the squirrel, so it
				// is shifted by posX/posY into screen space. A new Rect is built because
				// Rect.intersect overwrites its receiver with the overlap.
				Rect r = new Rect(posX + rect.left, posY + rect.top, 
			posX + rect.right, posY + rect.bottom);
				if(r.intersect(barrier.getRect())){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isProtected() {
		
		return protect;
	}
	
	public boolean isAttack(){
		
		return attack;
	}

	public void setDie() {
		
		// The particle trail is dropped on death; only drawNormal ever draws it.
		effect.clear();
		die = true;
		T.getSoundPool().play(T.getSoundMap().get("squirreldie"), 
				T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
	}

	//小松鼠转身跳跃
	public void setDir() {
		
		// The jump is ignored while dead or mid-jump, so repeated taps during a jump do nothing.
		// direction toggles between 0 and 1 and names the target wall: 0 is the left wall at x =
		// wallWidth and 1 is the right wall at width - wallWidth. posY is reset to 3/4 height so
		// every jump starts from the same line.
		if(!die && !dirChange){
			//设置小松鼠跳起来的理想坐标
			attackSound = false;
			if(direction < 1){
				direction++;
			}
			else{
				direction = 0;
			}
			dirChange = true;
			if(direction == 0){
				desPosX = wallWidth;
				desPosY = posY = T.getHeight() * 3 / 4;
			}
			else{
				desPosX = T.getWidth() - wallWidth;
				desPosY = posY = T.getHeight() * 3 / 4;
			}
		}
	}
	
	//每次跳跃到墙壁后重置所有动画
	private void resetAni() {
		
		// Each landing restarts these climb and jump animations from their first frame.
		leftClimbAni.resetFrame();
		rightClimbAni.resetFrame();
		jumpAni.resetFrame();
	}
	
	/**
	 * Unlike Spider and VineMonster, the squirrel does nothing on game over or on a stop request.
	 */
	public void gameOver() {
		
	}
	
	public void stopMove() {
		
	}
	
	public void setProtected(boolean b) {
		
		protect = b;
		// Any call with false plays the broken-shield sound, even if no shield was up.
		if(!protect){
			T.getSoundPool().play(T.getSoundMap().get("shieldBroken"), 
					T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
		}
	}
	
	public boolean isInvulnerable() {
		
		return invulnerable;
	}
	
	public void setState(int monsterType) {
		
		// Stomps only count in the normal state; during a transformation they are ignored.
		if(squirrelState == 0){
			// Example: devil, devil, devil gives counts 1, 2, 3 and transforms on the third.
			// Devil, devil, fireball restarts the run at fireball with count 1.
			if(currentEnemyState == monsterType){
				//这几种怪不会触发变身
				if (monsterType!=Constant.SPIDER && monsterType!=Constant.SCORPION && monsterType!=Constant.GECKO) {
					enemyCount++;
					if(enemyCount >= 3){
						// The state becomes the monster kind itself. Draw and logic only act on 0, DEVIL,
						// VINEMONSTER and FIREBALL, and each state's end branch restores the base speed.
						view.setSpeed(view.getBaseSpeed() * 2);
						squirrelState = monsterType;
						invulnerable = true;
						attack = false;
						enemyCount = 0;
						//重置状态
						dirChange = false;
						// Clearing changeSound makes the new state play its sound on its first
						// tick.
						changeSound = false;
					}
				}
			}
			else{
				currentEnemyState = monsterType;
				enemyCount = 1;
			}
		}
	}
	
	public int getCurrentEnemyState() {
		
		return currentEnemyState;
	}
	
	public int getState() {
		
		return squirrelState;
	}
	
	public int getEnemyCount() {
		
		return enemyCount;
	}
	
	//小松鼠死亡状态绘制
	private void drawDie(Canvas g) {
		
		// The fall animation follows the wall last targeted.
		if(direction == 0){
			dieLeftAni.drawFrame(posX, posY, g);
			dieLeftAni.loopFrame(System.currentTimeMillis());
		}
		else{
			dieRightAni.drawFrame(posX, posY, g);
			dieRightAni.loopFrame(System.currentTimeMillis());
		}
	}
	
	//小松鼠正常状态绘制
	private void drawNormal(Canvas g) {
		
		//当前没有跳跃
		if(!dirChange){
			switch (direction) {
			case 0:
				leftClimbAni.drawFrame(posX, posY, g);
				leftClimbAni.loopFrame(System.currentTimeMillis());
				break;
			case 1:
				rightClimbAni.drawFrame(posX, posY, g);
				rightClimbAni.loopFrame(System.currentTimeMillis());
				break;
			}
		}
		//当前处于跳跃状态
		else{
			switch (direction) {
			case 0:
				jumpLeftAni.drawFrame(posX, posY, g);
				jumpLeftAni.loopFrame(System.currentTimeMillis());
				break;
			case 1:
				jumpAni.drawFrame(posX, posY, g);
				jumpAni.loopFrame(System.currentTimeMillis());
				break;
			}
		}
		// The trail is drawn only here, so it shows only in the normal state.
		for(int i = 0; i < effect.size(); i++){
			effect.get(i).draw(g);
		}
	}
	
	//小松鼠恶魔状态绘制
	private void drawDevilState(Canvas g) {
		
		currentAni.drawFrame(posX, posY, g);
		currentAni.loopFrame(System.currentTimeMillis());
	}
	
	//小松鼠朱雀状态绘制
	private void drawFireState(Canvas g) {
		
		changeFireAni.drawFrame(posX, posY, g);
		changeFireAni.loopFrame(System.currentTimeMillis());
	}
	
	//小松鼠藤蔓状态绘制
	private void drawVineMonstState(Canvas g) {
		
		// Unlike the devil state, this drawFrame takes no coordinates and relies on the animation
		// position that updateAniPos sets in logic.
		currentAni.drawFrame(g);
		currentAni.loopFrame(System.currentTimeMillis());
	}
	
	//普通跳跃时的逻辑
	private void normalLogic(){
		
		//小松鼠跳跃到墙壁上
		if(dirChange){
			// attack is true on every jump tick and false while climbing; isAttack reports this
			// flag.
			attack = true;
			switch(direction){
			case 0: //跳向左侧墙壁时
				currentAni = jumpAni;
				//没有达到目标地点时继续移动
				if (posX >= desPosX + jumpSpeed) {
					posX -= jumpSpeed;
					if(posX > T.getWidth() / 2){
						posY -= jumpSpeed / 2;
					}
					else{
						posY += jumpSpeed / 2;
					}
					
				}
				//达到目标地点时重置理想坐标
				else{
					posX = desPosX;
					posY = desPosY;
					dirChange = false;
					resetAni();
				}
				break;
				
			case 1: //向右侧时
				currentAni = jumpLeftAni;
				if (posX <= desPosX - jumpSpeed) {
					posX += jumpSpeed;
					if(posX < T.getWidth() / 2){
						posY -= jumpSpeed / 2;
					}
					else{
						posY += jumpSpeed / 2;
					}
				}
				else{
					posX = desPosX;
					posY = desPosY;
					dirChange = false;
					resetAni();
				}
				break;
			}
			//为小松鼠增加跳跃的效果
			effect.add(new MyEffect(posX, posY - T.d(20), 1));
			if(!attackSound){
				switch(T.getIntNum(2)){
				case 0:
					T.getSoundPool().play(T.getSoundMap().get("attack"), 
							T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
					break;
				case 1:
					T.getSoundPool().play(T.getSoundMap().get("attack1"), 
							T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
					break;
				case 2:
					T.getSoundPool().play(T.getSoundMap().get("attack2"), 
							T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
					break;
				}
				attackSound = true;
			}
			// invulnerable is cleared on every jump tick, and this is what ends the
			// invulnerability left over from the fire state.
			invulnerable = false;
		}
		//没有跳跃时攀爬
		else{
			// Climbing also adds a particle each tick: at the squirrel on the left wall, and
			// T.d(20) to its left on the right wall.
			attack = false;
			if(direction == 0){
				currentAni = leftClimbAni;
				effect.add(new MyEffect(posX, posY, 1));
			}
			else{
				currentAni = rightClimbAni;
				effect.add(new MyEffect(posX - T.d(20), posY, 1));
			}
		}
		
		//设置动画的坐标
		updateAniPos();
		
		// remove(i--) steps the index back so the element that slides into slot i is not skipped.
		for(int i = 0; i < effect.size(); i++){
			if(effect.get(i).logic()){
				effect.remove(i--);
			}
		}
	}
	
	//小松鼠阵亡后的移动逻辑
	private void dieLogic() {
		
		// For the first 19 ticks the squirrel moves a tenth of the way toward the screen centre
		// and falls T.d(5). On the 20th tick it sets toBeRemove, and later calls only fall by
		// T.d(10). Example: on a 480-wide screen, posX 40 moves by (240 - 40) / 10 = 20 to 60,
		// then by 18 to 78.
		if(!toBeRemove){
			posX += (T.getWidth() / 2 - posX) / 10;
			dieMove++;
			if(dieMove < 20){
				posY += T.d(5);
			}
			else{
				toBeRemove = true;
			}
		}
		else{
			posY += T.d(10);
		}
	}
	
	//小松鼠恶魔状态的逻辑
	private void devilStateLogic() {

		if(!changeSound){
			T.getSoundPool().play(T.getSoundMap().get("devil"), 
					T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
			changeSound = true;
		}
		// timer runs from 1 to 79 inside the state, and tick 80 ends it. Ticks 1 to 39 sweep
		// sideways while climbing toward one third of the height. Ticks 40 to 71 (below 80 * 9 /
		// 10 = 72) sweep while sinking back toward 3/4 height. Ticks 72 to 79 only drift toward
		// the side of the centre the squirrel is on.
		if(++timer < CHANGETIME){
			invulnerable = true;
			if(timer < CHANGETIME / 2){
				// Here direction 0 means moving right. The direction flips at the 2 * wallWidth
				// margins, so the transformed squirrel bounces between the walls.
				if(direction == 0){
					currentAni = changeDevilRightAni;
					if(posX < T.getWidth() - wallWidth * 2){
						posX += changeSpeed;
						if(posY > T.getHeight() / 3){
							posY -= changeSpeed / 2;
						}
					}
					else{
						direction = 1;
					}
				}
				else{
					currentAni = changeDevilLeftAni;
					if(posX > wallWidth * 2){
						posX -= changeSpeed;
						if(posY > T.getHeight() / 3){
							posY -= changeSpeed / 2;
						}
					}
					else{
						direction = 0;
					}
				}
			}
			else{
				if(timer < CHANGETIME * 9 / 10){
					if(direction == 0){
						currentAni = changeDevilRightAni;
						if(posX < T.getWidth() - wallWidth * 2){
							posX += changeSpeed;
							if(posY < T.getHeight() * 3 / 4){
								posY += changeSpeed / 2;
							}
						}
						else{
							direction = 1;
						}
					}
					else{
						currentAni = changeDevilLeftAni;
						if(posX > wallWidth * 2){
							posX -= changeSpeed;
							if(posY < T.getHeight() * 3 / 4){
								posY += changeSpeed / 2;
							}
						}
						else{
							direction = 0;
						}
					}
				}
				else{
					if(posX > T.getWidth() / 2){
						currentAni = changeDevilRightAni;
						if(posX < T.getWidth() - wallWidth * 2){
							posX += changeSpeed;
						}
					}
					else{
						currentAni = changeDevilLeftAni;
						if(posX > wallWidth * 2){
							posX -= changeSpeed;
						}
					}
				}
			}	
			updateAniPos();
		}

		else{
			// Ending the state restores the view's base speed. It snaps the squirrel to the wall
			// on its side of the centre, at 3/4 height, with the matching direction and climb
			// animation.
			invulnerable = false;
			squirrelState = 0;
			timer = 0;
			view.setSpeed(view.getBaseSpeed());
			//向左还是向右
			posY = T.getHeight() * 3 / 4;
			if(posX > T.getWidth() / 2){
				posX = (T.getWidth() - wallWidth);
				direction = 1;
				currentAni = rightClimbAni;
			}
			else{
				posX = wallWidth;
				direction = 0;
				currentAni = leftClimbAni;
			}
		}
	}
	
	//小松鼠朱雀状态的逻辑
	private void fireStateLogic() {
		
		if(!changeSound){
			T.getSoundPool().play(T.getSoundMap().get("phoenix"), 
					T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
			changeSound = true;
		}
		// The fire state pins x to the screen centre while rising to one third of the height on
		// ticks 1 to 39. It then sinks toward 3/4 height until tick 79.
		if(++timer < CHANGETIME){
			invulnerable = true;
			currentAni = changeFireAni;
			if(timer < CHANGETIME / 2){
				if(posY > T.getHeight() / 3){
					posY -= changeSpeed / 2;
				}
				posX = T.getWidth() / 2;
			}
			else{
				if(posY < T.getHeight() * 3 / 4){
					posY += changeSpeed / 2;
				}
			}
			updateAniPos();
		}

		else{
			// invulnerable is not cleared here. When no jump is pending, setDir toggles direction
			// and launches a jump from 3/4 height at the centre, and the next normalLogic jump
			// tick clears invulnerable.
			squirrelState = 0;
			timer = 0;
			view.setSpeed(view.getBaseSpeed());
			//向左还是向右
			setDir();
		}
	}
	
	//小松鼠藤蔓状态的逻辑
	private void vineStateLogic() {

		if(!changeSound){
			T.getSoundPool().play(T.getSoundMap().get("vine"), 
					T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
			changeSound = true;
		}
		// The vine state follows the devil state's timeline and bounce margins, but it moves
		// sideways by twice changeSpeed. Its last phase keeps whatever animation was already set.
		if(++timer < CHANGETIME){
			invulnerable = true;
			if(timer < CHANGETIME / 2){
				if(direction == 0){
					currentAni = changeVineRightAni;
					if(posX < T.getWidth() - wallWidth * 2){
						posX += changeSpeed * 2;
						if(posY > T.getHeight() / 3){
							posY -= changeSpeed / 2;
						}
					}
					else{
						direction = 1;
					}
				}
				else{
					currentAni = changeVineLeftAni;
					if(posX > wallWidth * 2){
						posX -= changeSpeed * 2;
						if(posY > T.getHeight() / 3){
							posY -= changeSpeed / 2;
						}
					}
					else{
						direction = 0;
					}
				}
			}
			else{
				if(timer < CHANGETIME * 9 / 10){
					if(direction == 0){
						currentAni = changeVineRightAni;
						if(posX < T.getWidth() - wallWidth * 2){
							posX += changeSpeed * 2;
							if(posY < T.getHeight() * 3 / 4){
								posY += changeSpeed / 2;
							}
						}
						else{
							direction = 1;
						}
					}

					else{
						currentAni = changeVineLeftAni;
						if(posX > wallWidth * 2){
							posX -= changeSpeed * 2;
							if(posY < T.getHeight() * 3 / 4){
								posY += changeSpeed / 2;
							}
						}
						else{
							direction = 0;
						}
					}
				}
				else{
					if(posX > T.getWidth() / 2){
						if(posX < T.getWidth() - wallWidth * 2){
							posX += changeSpeed * 2;
						}
					}
					else{
						if(posX > wallWidth * 2){
							posX -= changeSpeed * 2;
						}
					}
				}
			}	
			updateAniPos();
		}

		else{
			invulnerable = false;
			squirrelState = 0;
			timer = 0;
			view.setSpeed(view.getBaseSpeed());
			//向左还是向右
			posY = T.getHeight() * 3 / 4;
			if(posX > T.getWidth() / 2){
				posX = (T.getWidth() - wallWidth);
				direction = 1;
				currentAni = rightClimbAni;
			}
			else{
				posX = wallWidth;
				direction = 0;
				currentAni = leftClimbAni;
			}
		}
	}
	
	//防护罩的逻辑
	private void shieldLogic() {
		
		// The shield turns 15 degrees per tick: the angle falls on the left wall and rises on the
		// right.
		if(direction == 0){
			angle -=15;
		}
		else{
			angle +=15;
		}
		
		// The scale changes by 0.01 per tick. From the initial 0.7, the first tick reaches 0.71,
		// which is above 0.6 and switches to shrinking. After that the scale shrinks until below
		// 0.5 and grows until above 0.6, so it stays near 0.49 to 0.61.
		if(enlarge){
			scaleX += scaleSpeed;
			scaleY += scaleSpeed;
			if(scaleX > 0.6){
				enlarge = false;
				scaleSpeed = - scaleSpeed;
			}
		}
		else{
			scaleX += scaleSpeed;
			scaleY += scaleSpeed;
			if(scaleX < 0.5){
				enlarge = true;
				scaleSpeed = -scaleSpeed;
			}
		}
		// setRotate replaces the whole matrix, so rotation, scaling about the image centre and
		// translation are rebuilt in this order each tick rather than piling up.
		matrix.setRotate(angle, shieldImage.getWidth()/2, shieldImage.getHeight()/2);
		matrix.postScale(scaleX, scaleY, shieldImage.getWidth()/2, shieldImage.getHeight()/2);
		// The offset from posX/posY differs for climbing on the left wall, climbing on the right
		// wall, and jumping or being transformed.
		if(squirrelState == 0){
			if(!dirChange){
				if(direction == 0){
					matrix.postTranslate(posX - T.d(90), posY - T.d(120));
				}
				else{
					matrix.postTranslate(posX - T.d(140), posY - T.d(120));
				}
			}
			else{
				matrix.postTranslate(posX - T.d(120), posY - T.d(100));
			}
		}
		else{
			matrix.postTranslate(posX - T.d(120), posY - T.d(100));
		}
	}
}
