/*
 * Picks an enemy type based on the score and builds it with the given wall width and speed.
 */
package com.vellafen.squirrelup.role;

import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class EnemyFactory {
	
	/**
	 * create enemy by score
	 */
	public Role createEnemy (int wallWidth, int speed, float score) {
		
		int rand = 0;
		
		// Higher scores widen the offset range added to Constant.DEVIL: 2 up to a score of 2000,
		// then 3, 4, and 5 above 5000, so later switch cases become reachable.
		if (score > 5000.0f) {
			
			rand = T.getIntNum(5) + Constant.DEVIL;
		}
		else if (score > 3000.0f) {
			
			rand = T.getIntNum(4) + Constant.DEVIL;
		}
		else if (score > 2000.0f) {
			
			rand = T.getIntNum(3) + Constant.DEVIL;
		}
		else {
			
			rand = T.getIntNum(2) + Constant.DEVIL;
		}
		
		Role enemy = null;
		
		switch(rand) {
		case Constant.DEVIL:
			
			enemy = new Devil(wallWidth, speed);
			
			break;
		case Constant.VINEMONSTER:
			
			enemy = new VineMonster(wallWidth, speed);
			
			break;
		case Constant.SPIDER:
			
			enemy = new Spider(wallWidth, speed);
			
			break;
		case Constant.GECKO:
		    
		    enemy = new Gecko(wallWidth, speed);
		    
		    break;
		case Constant.SCORPION:
		    
		    enemy = new Scorpion(wallWidth, speed);
		    
		    break;
		}
		
		// The result is null if rand matches none of the case labels.
		return enemy;
	}
}
