/*
 * Game panel that builds the track from the program arguments and starts a keyboard car and a
 * computer car at its first point. Each tick it updates both cars and draws the track, the cars
 * and the rate counters.
 */
package seltevia;

import java.awt.Dimension;
import java.awt.Graphics;

import java2D.GamePanel;

public class Entorno extends GamePanel {
	private Jugador j;
	private JugadorIA jIA;
	private Pista p;

	private static final long serialVersionUID = 1L;
	/**
	 * Create the panel.
	 */
	public Entorno(int ancho, int alto, String[] args) {

		this.setPreferredSize(new Dimension(ancho, alto));
		p = new Pista(this, args);
		j = new Jugador(this, p.getInicio().getX(), p.getInicio().getY(), p.getAnguloInicial(), p);
		jIA = new JugadorIA(this, p.getInicio().getX(), p.getInicio().getY(), p.getAnguloInicial(), p);
	}

	protected void draw(Graphics dbg) {
		p.draw();
		j.draw();
		jIA.draw();
		escribirTexto("FPS: "+getFPS(), 50, 400);		
		escribirTexto("UPS: "+getUPS(), 50, 420);		
	}

	protected void update() {
		j.update();
		jIA.update();
		// Only the human car is tested for leaving the road.
		if ( !p.contiene(j.getX(),j.getY())){
			j.explotar();
		}
	}

}
