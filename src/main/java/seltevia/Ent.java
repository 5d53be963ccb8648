/*
 * Base for drawable, updatable game objects sharing one game panel.
 */
package seltevia;

import java2D.GamePanel;

public abstract class Ent {
	GamePanel panel;

	Ent(GamePanel p) {
		panel = p;
	}

	abstract void draw();

	abstract void update();
}
