/*
 * Car driven by the arrow keys that moves along its heading at a slowly decaying speed, keeps the
 * camera on itself and draws a speed dial. Each update wraps the angle, then either moves and
 * reads input or counts down an explosion. When the countdown ends, the car is pushed back and
 * stopped.
 */
package seltevia;

import java.awt.Color;
import java.awt.Image;

import java2D.GamePanel;
import java2D.Herramientas;

public class Jugador extends Ent {
	private double x;
	private double y;
	private double velocidad;
	private double angulo;
	/**
	 * Shared by all instances: each new car takes the current value as its sprite index, so
	 * indexes cycle 0 to 3.
	 */
	private static int contador = 0;
	protected int numero = contador;
	private int delay = 0;
	private boolean exploto = false;
	protected Pista pista;

	/**
	 * Four car sprites, then the explosion image at index 4.
	 */
	protected final static Image imagenes[] = { Herramientas.cargarImagen("seltevia/0.png"),
			Herramientas.cargarImagen("seltevia/1.png"), Herramientas.cargarImagen("seltevia/2.png"),
			Herramientas.cargarImagen("seltevia/3.png"), Herramientas.cargarImagen("seltevia/0.gif") };

	Jugador(GamePanel p, double x, double y, double angulo, Pista pista) {
		super(p);
		this.x = x;
		this.y = y;
		this.angulo = angulo;
		contador++;
		this.pista = pista;

		if (contador >= 4) {
			contador = 0;
		}
	}

	void draw() {
		panel.dibujarImagenConCamara(imagenes[numero], x, y, imagenes[numero].getWidth(null) / 2, imagenes[numero].getHeight(null) / 2,
				angulo, 0.25);
		if (exploto)
			panel.dibujarImagen(imagenes[4], panel.getWidth() / 2, panel.getHeight() / 2, 0);
		panel.dibujarOvalo(100, panel.getHeight() - 100, 190, 190, Color.red);
		panel.dibujarOvalo(100, panel.getHeight() - 100, 185, 185, Color.black);
		panel.dibujarTriangulo(100, panel.getHeight() - 100, 100, 5, velocidad * Math.PI * 2 - Math.PI / 2,
				Color.white);		
		panel.escribirTexto(""+angulo, 600, 600);

	}

	void update() {
		// This keeps angulo within 0 to 2π, keeping the rest of the turn.
		if (angulo > Math.PI * 2) {
			angulo -= Math.PI * 2;
		}
		if (angulo < 0) {
			angulo += Math.PI * 2;
		}
		if (!exploto) {
			avanzar();
			controlar();
			// Friction: speed loses a ten-thousandth of itself per update, so 1.0 becomes 0.9999.
			velocidad -= (velocidad / 10000);
		} else {
			if (delay <= 0) {
				imagenes[4].flush();
				exploto = false;
				// Speed is reversed and scaled by 100 for one step, so 0.3 moves the car 30 units
				// backwards, and then the car is stopped.
				velocidad = -velocidad * 100;
				avanzar();
				velocidad = 0;
			} else {
				delay--;
			}
		}
	}

	protected void controlar() {
		// acelerar
		if (panel.isKeyPressed(panel.TECLA_ARRIBA))
			acelerar(0.0001);
		// baja velocidad
		if (panel.isKeyPressed(panel.TECLA_ABAJO))
			acelerar(-0.0001);
		// Steering scales with speed: the logarithm above 1, otherwise speed itself. So at rest
		// turning does nothing, and in reverse it is inverted.
		double cdr;
		if (Math.abs(velocidad) > 1)
			cdr = Math.log(Math.abs(velocidad));
		else
			cdr = velocidad;
		// izquierda
		if (panel.isKeyPressed(panel.TECLA_IZQUIERDA))
			rotar(-0.0025 * cdr);
		// derecha
		if (panel.isKeyPressed(panel.TECLA_DERECHA))
			rotar(0.0025 * cdr);
		panel.getCamara().enfocar(getX(), getY());
	}

	protected void avanzar() {
		double desplY = Math.sin(angulo) * velocidad;
		double desplX = Math.cos(angulo) * velocidad;
		y += desplY;
		x += desplX;

	}

	protected void acelerar(double cuanto) {
		velocidad += cuanto;
	}

	protected void rotar(double cuanto) {
		angulo += cuanto;
	}

	public void explotar() {
		if (!exploto) {
			// The car recovers after 2250 updates; calls made while it is already exploded don't
			// restart the count.
			delay = 2250;
			exploto = true;
		}
	}
	
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
	public double getAngulo() {
		return angulo;
	}
	public double getVelocidad(){
		return velocidad;
	}

	public boolean getExploto(){
		return exploto;
	}

}
