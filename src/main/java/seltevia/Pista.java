/*
 * Track made of line segments, read from the program arguments or else a default square. It draws
 * each segment as a grey road with white centre dashes and round joints, tests whether a point is
 * on the road, and gives the start point and heading. It also renders a minimap around the camera.
 */
package seltevia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import java2D.GamePanel;
import java2D.Herramientas;

public class Pista extends Ent {
	private Line2D.Double partes[];
	Image mapa = null;

	Pista(GamePanel p, String args[]) {
		super(p);
		// Falls back to a 10000-unit square when the arguments give fewer than three segments or
		// the last one doesn't end where the first starts; empty arguments also give the square.
		if (!generarPista(args)) {
			partes = new Line2D.Double[4];
			partes[0] = new Line2D.Double(0, 0, 10000, 0);
			partes[1] = new Line2D.Double(10000, 0, 10000, 10000);
			partes[2] = new Line2D.Double(10000, 10000, 0, 10000);
			partes[3] = new Line2D.Double(0, 10000, 0, 0);
		}	
		mapa = panel.createImage(196,196);
	}
	
	public Line2D.Double[] getPartes() {
		// Returns copies so callers can't alter the track.
		Line2D.Double[] ret = new Line2D.Double[partes.length];
		for (int i = 0; i < partes.length; i++) {
			ret[i] = new Line2D.Double(partes[i].getX1(),partes[i].getY1(), partes[i].getX2(), partes[i].getY2());
		}
		return ret;
	}
	private boolean generarPista(String[] args) {
		partes = new Line2D.Double[args.length];
		for (int i = 0; i < args.length; i++)
			partes[i] = parseLine(args[i]);
		
		if ( partes.length > 2 && partes[0].getP1().equals(partes[partes.length-1].getP2()) ) return true;
		else return false;

	}

	/**
	 * Reads four comma-separated numbers scaled by 10000. With fewer numbers the last is repeated,
	 * so "0.1,0.2,0.3" gives 1000, 2000, 3000, 3000. Non-numeric text makes parseDouble throw.
	 */
	private Line2D.Double parseLine(String s) {
		String aux = "";
		double[] coordenadas = new double[4];
		for (int i = 0; i < 4; i++) {
			int index = s.indexOf(',');
			if (index > 0) {
				aux = s.substring(0, index);
				s = s.substring(index + 1);
			} else { // si es el ultimo numero
				aux = s;
			}
			coordenadas[i] = Double.parseDouble(aux) * 10000;
		}
		return new Line2D.Double(coordenadas[0], coordenadas[1], coordenadas[2], coordenadas[3]);
	}

	void draw() {
		for (Line2D.Double l : partes) {
			double largo = l.getP1().distance(l.getP2());
			double x = Math.min(l.x1, l.x2) + Math.abs(l.x1 - l.x2) / 2;
			double y = Math.min(l.y1, l.y2) + Math.abs(l.y1 - l.y2) / 2;
			double angle = Math.atan2(l.x1 - l.x2, l.y2 - l.y1);
			panel.dibujarRectanguloConCamara(x, y, 500, largo, angle, Color.gray);
			// linea al medio / separador de pistas
			for (int i = 325; i < largo - 325; i += 300) {
				x = l.x1 + (l.x2 - l.x1) / largo * i;
				y = l.y1 + (l.y2 - l.y1) / largo * i;
				panel.dibujarRectanguloConCamara(x, y, 10, 150, angle, Color.white);
			}
			// A circle at each end point fills the gap where segments meet at an angle.
			panel.dibujarCirculoConCamara(l.x2, l.y2, 500, 500, Color.gray);

		}
		dibujarMapa();
	}

	private void dibujarMapa() {
		panel.dibujarRectangulo(110,110,200,200,0,Color.red);
		panel.dibujarRectangulo(110,110,196,196,0,Color.black);
		if (mapa == null)
			mapa = panel.createImage(196,196);
		Graphics g = mapa.getGraphics();
		g.setColor(Color.black);
		g.fillRect(0,0,200,200);
		g.setColor(Color.white);
		// The minimap is at 1/50 scale and centred on the camera at pixel 98; the dot marks the
		// camera.
		for (Line2D.Double l : partes)
			g.drawLine(98+(int)((l.getX1()-panel.getCamara().getX())/50),98+(int)((l.getY1()-panel.getCamara().getY())/50),98+(int)((l.getX2()-panel.getCamara().getX())/50),98+(int)((l.getY2()-panel.getCamara().getY())/50));
		g.fillOval(95,95,6,6);
		g.dispose();
		panel.dibujarImagen(mapa,110,110, 0);
	}
	void update() {

	}

	public boolean contiene(double x, double y) {

		for (Line2D.Double l : partes) {
			// 250 is half the 500-unit road width, so the point must lie on the drawn road.
			if ( l.ptSegDist(x, y) < 250 ) return true;
		}
		return false;

	}

	public Point2D getInicio() {
		return partes[0].getP1();
	}

	public double getAnguloInicial() {
		return (Math.PI/2)+Herramientas.anguloEntrePuntos(partes[0].x1, partes[0].y1, partes[0].x2, partes[0].y2);
	}

}
