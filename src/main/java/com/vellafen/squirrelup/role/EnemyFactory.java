package com.vellafen.squirrelup.role;

import com.vellafen.squirrelup.util.T;

public class EnemyFactory {
	
	/**
	 * create enemy by score
	 */
	public Role createEnemy (int wallWidth, int speed, float score) {
		
		int rand = 0;
		
		// Higher scores widen the range of kind numbers 6..10 to draw from. Each case matches the
		// kind that class sets.
		if (score > 5000.0f) {
			
			rand = T.getIntNum(5) + 6;
		}
		else if (score > 3000.0f) {
			
			rand = T.getIntNum(4) + 6;
		}
		else if (score > 2000.0f) {
			
			rand = T.getIntNum(3) + 6;
		}
		else {
			
			rand = T.getIntNum(2) + 6;
		}
		
		Role enemy = null;
		
		switch(rand) {
		case 6://devil
			
			enemy = new Devil(wallWidth, speed);
			
			break;
		case 7://vineMonster
			
			enemy = new VineMonster(wallWidth, speed);
			
			break;
		case 8://spider
			
			enemy = new Spider(wallWidth, speed);
			
			break;
		case 9://gecko
		    
		    enemy = new Gecko(wallWidth, speed);
		    
		    break;
		case 10://scorpion
		    
		    enemy = new Scorpion(wallWidth, speed);
		    
		    break;
		}
		
		// Null if rand falls outside the cases.
		return enemy;
	}
}
