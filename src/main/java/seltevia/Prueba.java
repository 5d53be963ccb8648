package seltevia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Programa para mostrar el ejemplo.
 */

public class Prueba {
	public static void main(String[] args) {

		// Se crea un JFrame para mostrar la ventana.
		final JFrame frame = new JFrame();
		// Se maximiza la ventana
		frame.setExtendedState(frame.MAXIMIZED_BOTH);
		// These bounds set the size handed to Entorno, since maximizing only takes effect once the
		// frame is shown.
		frame.setBounds(0, 0, 1500, 1500);
		// Se establece el tamaño del panel del autito.
		final Entorno e = new Entorno(frame.getWidth(), frame.getHeight(),args);
		// se agrega el panel al JFrame
		frame.add(e);
		// JFrame sin bordes
		frame.setUndecorated(true);
		// el cierre lo maneja el listener
		frame.setDefaultCloseOperation(frame.DO_NOTHING_ON_CLOSE);
		// Se agrega un listener
		frame.addWindowListener(new WindowAdapter() {
			// cuando se cierra la ventana detenemos el juego
			public void windowClosing(WindowEvent arg0) {
				// The game loop is stopped before the frame is released, because the default close
				// operation does nothing and this listener does all the closing.
				e.stopGame();
				frame.dispose();
			}
		});
		// luego de generado todo se muestra la ventana.
		frame.setVisible(true);

	}
}
