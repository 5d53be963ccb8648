/*
 * Runs a game loop on its own thread. Each cycle calls the subclass's update(), copies the
 * previous off-screen image to the panel, then clears the image and calls draw() into it. Key,
 * mouse-button and wheel listeners record input in boolean arrays that update() polls through
 * isKeyPressed, isClickPressed and getWheel. The drawing helpers paint into the off-screen
 * Graphics, and the ConCamara variants first map world coordinates to panel coordinates through
 * the Camara's centre, zoom and angle. A Swing timer publishes frames and updates counted per
 * second.
 */
package java2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
import javax.swing.Timer;

/** LUEGO DE HEREDAR DE ESTA CLASE
 * LOS OVERRIDES DE LOS METODOS
 * 			draw() Y update()
 * SON OBLIGATORIOS*/
public abstract class GamePanel extends JPanel implements Runnable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * forward maps to wheel index 0, set by negative rotations; backward maps to index 1, set by
	 * positive ones.
	 */
	public enum wheelDirection { forward, backward }
	private final int period = 20;
	private Thread animator; 			// the thread that performs the animation
	private volatile boolean running = false; // used to stop the animation thread
	/**
	 * Pressed state per key code, written by the key listener; codes 256 and above are never
	 * recorded.
	 */
	private boolean[] board;
	private boolean[] clicks;
	private boolean[] wheel;
	private Camara camara;
	/**
	 * Incremented on the loop thread and drained once a second by the timer, so atomic counters
	 * keep both threads' updates.
	 */
	private final AtomicInteger frameCount = new AtomicInteger();
	private int FPS;
	private final AtomicInteger updateCount = new AtomicInteger();
	private int UPS;

	
	//TECLAS
	public final char TECLA_ARRIBA=38;
	/**
	 * These values equal the KeyEvent virtual key codes, so they can be passed straight to
	 * isKeyPressed as indexes into board.
	 */
	public final char TECLA_ABAJO=40;
	public final char TECLA_DERECHA=39;
	public final char TECLA_IZQUIERDA=37;
	
	public final char TECLA_ENTER=10;
	public final char TECLA_CTRL=17;
	public final char TECLA_ALT=18;
	public final char TECLA_SHIFT=16;
	
	public final char TECLA_ESPACIO=32;
	public final char TECLA_INSERT=155;
	public final char TECLA_DELETE=127;
	public final char TECLA_INICIO=36;
	public final char TECLA_FIN=35;
	
	
	
	
	//MOUSE
	public final int CLICK_LEFT=0;
	/**
	 * These are the clicks indexes: BUTTON1 sets 0, BUTTON2 sets 1, BUTTON3 sets 2.
	 */
	public final int CLICK_MIDDLE=1;
	public final int CLICK_RIGHT=2;
	
	private Graphics dbg;
	private Image dbImage = null;

	
	/* Number of frames with a delay of 0 ms before the animation thread
     * yields to other running threads.    */
	private static final int NO_DELAYS_PER_YIELD = 16;
	/**
	 * Caps the catch-up updates run without rendering in one cycle; not final because the timer
	 * retunes it.
	 */
	private static int MAX_FRAME_SKIPS = 10;

	
	@Override
	//GAME LOOP
	public void run() {
		/*Este metodo inicializara el hilo que se encargará de
		 * actualizar los calculos del juego y dibujar los elementos al ritmo deseado
		 * Se puede llamar esta aplicación como con un loop pero
		 * de una manera no destructiva (no lockea la computadora
		 * y ocupa el CPU completo)*/
		Timer t=new Timer(1000,new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// getAndSet(0) reads the last second's count and restarts it in one step, so no
				// increment between read and reset is lost.
				FPS=frameCount.getAndSet(0);
				
				UPS=updateCount.getAndSet(0);
				
				// With MAX_FRAME_SKIPS at 10, a second with 3000 updates drops it to 0 and the
				// catch-up loop then runs no extra updates; a second with 2000 raises it to 20.
				if(UPS>2800)
					MAX_FRAME_SKIPS= MAX_FRAME_SKIPS -10;
				if(UPS<2200)
					MAX_FRAME_SKIPS= MAX_FRAME_SKIPS +10;
			}
		});
		t.start();
		
		long beforeTime, afterTime, timeDiff, sleepTime;
		long overSleepTime = 0L;
		int noDelays = 0;
		long excess = 0L; // number of excess nanosecs in frame deadline

		beforeTime = System.nanoTime();
		running = true;
		while(running) {

			// The screen gets the image built in the previous cycle, and gameRender then builds
			// the next one, so what is shown lags one render behind.
			gameUpdate();
			paintScreen();
			gameRender();
				 // draw state in active render buffer
			afterTime = System.nanoTime();
			timeDiff = afterTime - beforeTime;
			// Subtracting the previous cycle's oversleep shortens this sleep, so late wake-ups
			// don't accumulate.
			sleepTime = (period - timeDiff) - overSleepTime;
			if(sleepTime > 0) { // some time left in this cycle
				try {
					// Integer division truncates to whole milliseconds; under one million
					// nanoseconds requests a zero-length sleep.
					Thread.sleep(sleepTime/1000000L); // nano -> ms
				} catch(InterruptedException ex){}
				// Records how much longer the sleep lasted than requested, fed into the next
				// cycle's sleep time.
				overSleepTime = (System.nanoTime() - afterTime) -
						sleepTime;
			} else { // sleepTime <= 0; frame took longer than the period
				// Lateness accumulates here and is paid back by the update-only loop below.
				excess -= sleepTime; // store excess time value
				overSleepTime = 0L;
				// noDelays only counts late cycles, so every 16th late cycle yields the processor.
				if(++noDelays >= NO_DELAYS_PER_YIELD) {
					Thread.yield(); // give another thread a chance to run
					noDelays = 0;
					}
			}
			beforeTime = System.nanoTime();
			/* If frame animation is taking too long, update the game state
			* without rendering it, to get the updates/sec nearer to
			* the required FPS.
			*/
			int skips = 0;
			// Each pass removes one period of backlog and runs update() without drawing, at most
			// MAX_FRAME_SKIPS times per cycle.
			while((excess > period) && (skips < MAX_FRAME_SKIPS)) {
				excess -= period;
				gameUpdate(); // update state but don't render
				skips++;
				}
			}
		// Leaving the loop ends the whole program, so stopGame terminates the application after
		// the current cycle.
		System.exit(0);
		}
	
	
	public GamePanel()
	{
		super();
		setBackground(Color.white);
		setFocusable(true);
		requestFocus();
		addDefaultListeners();  //Agrego los listeners con los que el juego hara seguimiento de las entradas
		board=new boolean[256];
		clicks=new boolean[3];
		wheel=new boolean[2];
		// The panel has no size yet here, so the camera starts centred at world (0,0), which then
		// appears at the panel centre.
		this.camara= new Camara(getWidth()/2,getHeight()/2);
		
		
	}
	
	protected void addDefaultListeners()
	{
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) 
			{
				int key = e.getKeyCode();
				// Key codes outside 0..255 are ignored so they cannot index past board.
				if (( key >= 0 ) && (key < board.length))
				{
					board[key]=true;
				}
			}
			
			public void keyReleased(KeyEvent e)
			{
				int key = e.getKeyCode();
				if (( key >= 0 ) && (key < board.length))
				{
					board[key]=false;
				}
			}
		});
		
		addMouseListener(new MouseAdapter()
		{
			
			public void mousePressed(MouseEvent e)
			{	
				// Other buttons change nothing; each flag stays true until the matching release.
				if (( e.getButton() == MouseEvent.BUTTON1))
				{
					clicks[0]=true;
				}
				if ((e.getButton() == MouseEvent.BUTTON2))
				{
					clicks[1]=true;
				}
				if ((e.getButton() == MouseEvent.BUTTON3 ))
				{
					clicks[2]=true;
				}
			}
			
			public void mouseReleased(MouseEvent e)
			{
				if (( e.getButton() == MouseEvent.BUTTON1))
				{
					clicks[0]=false;
				}
				if ((e.getButton() == MouseEvent.BUTTON2))
				{
					clicks[1]=false;
				}
				if ((e.getButton() == MouseEvent.BUTTON3 ))
				{
					clicks[2]=false;
				}
			}
		});
		
		addMouseWheelListener(new MouseAdapter()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) 
			{
				// A flag stays set until getWheel reads it, so several notches before a read count
				// as one.
				if(e.getWheelRotation()<0)
					wheel[0]=true;
				if(e.getWheelRotation()>0)
					wheel[1]=true;
			}
			
		});
		
	}

	
	/**
	 * The loop starts only once the panel gains a native peer, which createImage needs for the
	 * off-screen buffer.
	 */
	public void addNotify() 
	{
		// wait for the JPanel to be added to the JFrame before starting
		super.addNotify(); // creates the peer
		startGame(); // start the thread
	}
	
	/**
	 * Starts a new loop thread when none exists or the previous loop is not running.
	 */
	private void startGame() 
	{
		// initialise and start the thread
		 if (animator == null || !running) 
			{
			  animator = new Thread(this);
			  animator.start();
			}
		}
	
	public void stopGame() 
	{
		// called by the user to stop execution
		running = false;
	}
	
	/**
	 * Draws directly through getGraphics instead of waiting for a repaint; errors are printed so
	 * one failed frame doesn't stop the loop.
	 */
	private void paintScreen()
	{
		//Dibuja el buffer en pantalla cuando este cargado
		   // use active rendering to put the buffered image on-screen
		   Graphics g;
		   try
		   {
			   g = this.getGraphics();
			   if ((g != null) && (dbImage != null)) 
				   g.drawImage(dbImage, 0, 0, null);
			   Toolkit.getDefaultToolkit().sync(); // sync the display on some systems
			   if (g != null)
				   g.dispose();
		   } 
		   catch (Exception e) 
		   { System.out.println("Graphics context error: " + e); }
		}
	
	
	private void gameUpdate() 
	{
		//Actualiza todos los calculos del juego
		update();
		updateCount.incrementAndGet();
		}
	
	private void gameRender() 
	{
		//cargo una imagen en memoria sobre "dbImage" sobre la cual dibujare todos los elementos
		// draw the current frame to an image buffer
		if (dbImage == null) 
			{
			   // The buffer is sized from the panel when first created; later size changes don't
			   // recreate it.
			   dbImage = createImage(this.getWidth(), this.getHeight());
			   if (dbImage == null) 
			   {
			    System.out.println("dbImage is null");
			    return;
			   }
			   else 
			     dbg = dbImage.getGraphics();
			   }
			  // clear the background
			  dbg.clearRect(0, 0, this.getWidth(), this.getHeight());
			  
            // The subclass draws on the cleared buffer, and the dibujar helpers use this same dbg.
            draw(dbg);
			
		frameCount.incrementAndGet();
		}
	
	
	
	
	public boolean getWheel(wheelDirection direction)
	{
		int dir;
		if(direction==wheelDirection.forward)
			dir=0;
		else 
			dir=1;
		// Reading clears the flag, so each wheel movement is reported to only one call.
		boolean aux=wheel[dir];
		wheel[dir]=false;
		return aux;
	}
	
	public boolean isKeyPressed(char key)
	{
		// Any char above 255 throws, matching the 256-entry board.
		if ((key<=255 )&&(key>=0))
			return board[key];
		else 
			throw new IllegalArgumentException("Se consulto por la tecla "+key+", que no esta implementada");
	}
	
	public boolean isClickPressed(int button)
	{
		// Only indexes 0 to 2 (the CLICK_ constants) are accepted; anything else throws.
		if ((button<= 2)&&(button>=0))
			return clicks[button];
		else
			throw new IllegalArgumentException("Se consulto por el boton "+button+" del mouse, que no esta implementado");
	}
	
	
	
	public void dibujarImagen(Image imagen,double x,double y,double angulo)
	{
		dibujarImagen(imagen,x,y,angulo,1.0);
	}
	
	public void dibujarImagen(Image imagen,double x,double y,double angulo,double escala)
	{
		// The rotation and placement centre defaults to the image middle, using integer halves of
		// its size.
		dibujarImagenConCentro(imagen,x,y,imagen.getWidth(null)/2,imagen.getHeight(null)/2,angulo,escala);
	}
	
	public void dibujarImagenConCentro(Image imagen,double x,double y,double centro_x,double centro_y,double angulo,double escala)
	{
		// dbg is null until the first successful render, and until then every helper draws
		// nothing.
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		
		
		// Translate, rotate, shift by the scaled centre, then scale: image point
		// (centro_x,centro_y) lands on (x,y) and the image turns about it. For a 100x50 image at
		// escala 2 with centre (50,25), the scaled point (100,50) is shifted to the origin before
		// rotation.
		AffineTransform transform = AffineTransform.getTranslateInstance(x,y);
		transform.concatenate(AffineTransform.getRotateInstance(angulo));
		transform.concatenate(AffineTransform.getTranslateInstance(-escala*centro_x,-escala*centro_y));
	 	if (escala!=1.0)
	 		transform.concatenate(AffineTransform.getScaleInstance(escala, escala));
	 	g2d.drawImage(imagen, transform, null);
	 	
	}
	
	public void dibujarOvalo(double x,double y,double ancho,double alto,Color color)
	{
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		Ellipse2D.Double circle = 
				new Ellipse2D.Double(x-ancho/2, y-alto/2, ancho, alto);
		g2d.setPaint(color);
		g2d.fill(circle);
	}
	
	public void dibujarFigura(Shape figura,Color color)
	{
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		g2d.setPaint(color);
		g2d.fill(figura);
	}
	
	public void dibujarRectangulo(double x,double y,double ancho,double alto,double angulo,Color color)
	{
		// The rectangle is built at (x,y), then its centre is shifted to the origin, rotated and
		// moved back to (x,y), so (x,y) ends up as its centre; with x=10,y=20,ancho=4,alto=6 the
		// centre (12,23) maps to (10,20).
		Shape rect = 
				new Rectangle((int)x, (int)y, (int)ancho, (int)alto );
		AffineTransform at =AffineTransform.getTranslateInstance(x,y);
		at.concatenate(AffineTransform.getRotateInstance(angulo));
		at.concatenate(AffineTransform.getTranslateInstance(-x-ancho/2,-y-alto/2));
		Shape rect_rotado = at.createTransformedShape(rect);
		
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		g2d.setPaint(color);
		g2d.fill(rect_rotado);
	}
	
	public void dibujarTriangulo(double x,double y,int altura,int base,double angulo,Color color)
	{
		Polygon t =new Polygon();
		// The tip points along +x and the base is vertical, both centred on (x,y); with altura 10
		// and base 6 at (0,0) the corners are (-5,-3), (5,0), (-5,3), then rotated about (x,y).
		t.addPoint((int)x-altura/2, (int)y-base/2);
		t.addPoint((int)x+altura/2, (int)y);
		t.addPoint((int)x-altura/2, (int)y+base/2);
		AffineTransform at =AffineTransform.getTranslateInstance(x,y);
		at.rotate(angulo);
		at.concatenate(AffineTransform.getTranslateInstance(-x,-y));		
		Shape t_rotado = at.createTransformedShape(t);
		
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		g2d.setPaint(color);
		g2d.fill(t_rotado);
	}
	
	public void escribirTexto(String texto,double x,double y)
	{
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		
		// y is the text baseline, so the glyphs sit above it.
		g2d.drawString(texto, (int)x, (int)y);
	}
	
	public void cambiarFont(String font,int tamano,Color color)
	{
		Graphics2D g2d = (Graphics2D) dbg;
		if (g2d==null)
			return;
		// The colour stays on dbg until another helper's setPaint replaces it, so text colour
		// depends on what was drawn last.
		g2d.setColor(color);
		g2d.setFont(new Font(font,Font.PLAIN,tamano));
	}
	
	public Point mousePosicionConRespectoCamara()
	{
		Point aux=getMousePosition();
		if (aux==null)
			return null;
		
		// Inverts the camera mapping: subtract the panel centre, rotate by minus the camera angle,
		// divide by zoom, add the camera position. Returns null while the pointer is outside the
		// panel.
		double x= ((aux.getX()-getWidth()/2)*Math.cos(camara.getAngle())+(aux.getY()-getHeight()/2)*Math.sin(camara.getAngle()));
		double y= ((aux.getY()-getHeight()/2)*Math.cos(camara.getAngle())-(aux.getX()-getWidth()/2)*Math.sin(camara.getAngle()));
		
		return new Point((int)(x/camara.getZoom() + camara.getX()),(int)(y/camara.getZoom() + camara.getY()));
		
	}
	
	public void dibujarImagenConCamara(Image imagen,double x,double y,double centro_x,double centro_y,double angulo,double escala)
	{
		// Skips the draw when the object's box lies outside a box around the camera centre
		// reaching getWidth()/zoom and getHeight()/zoom each way; rotation is not taken into
		// account. World to panel: rotate the offset from the camera by its angle, scale by zoom,
		// add the panel centre. E.g. camera (100,100), zoom 2, angle 0, panel 800x600: point
		// (110,100) maps to (420,300).
		if (camara.getX()-getWidth()/camara.getZoom()<=x+imagen.getWidth(null)/2*camara.getZoom() && camara.getX()+getWidth()/camara.getZoom()>=x-imagen.getWidth(null)/2*camara.getZoom()
				&&camara.getY()-getHeight()/camara.getZoom()<=y+imagen.getHeight(null)/2*camara.getZoom() && camara.getY()+getHeight()/camara.getZoom()>=y-imagen.getHeight(null)/2*camara.getZoom())
			dibujarImagenConCentro(imagen,camara.getZoom()*((x-camara.getX())*Math.cos(camara.getAngle())-(y-camara.getY())*Math.sin(camara.getAngle()))	+getWidth()/2,
										  camara.getZoom()*((y-camara.getY())*Math.cos(camara.getAngle())+(x-camara.getX())*Math.sin(camara.getAngle()))	+getHeight()/2,
									centro_x,centro_y,camara.getAngle()+angulo,camara.getZoom()*escala);
	}
	
	public void dibujarCirculoConCamara(double x,double y,double ancho,double alto,Color color)
	{
		if (camara.getX()-getWidth()/camara.getZoom()<=x+ancho/2*camara.getZoom() && camara.getX()+getWidth()/camara.getZoom()>=x-ancho/2*camara.getZoom()
				&&camara.getY()-getHeight()/camara.getZoom()<=y+alto/2*camara.getZoom() && camara.getY()+getHeight()/camara.getZoom()>=y-alto/2*camara.getZoom())
			dibujarOvalo(camara.getZoom()*((x-camara.getX())*Math.cos(camara.getAngle())-(y-camara.getY())*Math.sin(camara.getAngle()))	+getWidth()/2,
						 camara.getZoom()*((y-camara.getY())*Math.cos(camara.getAngle())+(x-camara.getX())*Math.sin(camara.getAngle()))	+getHeight()/2,
				   		 camara.getZoom()*ancho,camara.getZoom()*alto,
				   		 color);
	}
	
	public void dibujarRectanguloConCamara(double x,double y,double ancho,double alto,double angulo,Color color)
	{
		// Unlike the other camera variants, this one draws without the visibility test.
		dibujarRectangulo(camara.getZoom()*((x-camara.getX())*Math.cos(camara.getAngle())-(y-camara.getY())*Math.sin(camara.getAngle()))	+getWidth()/2,
						  camara.getZoom()*((y-camara.getY())*Math.cos(camara.getAngle())+(x-camara.getX())*Math.sin(camara.getAngle()))	+getHeight()/2,
				   		  camara.getZoom()*ancho,camara.getZoom()*alto,
				   		  camara.getAngle()+angulo,
				   		  color);
	}
	
	public void dibujarTrianguloConCamara(double x,double y,int altura,int base,double angulo,Color color)
	{
		if (camara.getX()-getWidth()/camara.getZoom()<=x+base/2*camara.getZoom() && camara.getX()+getWidth()/camara.getZoom()>=x-base/2*camara.getZoom()
				&&camara.getY()-getHeight()/camara.getZoom()<=y+altura/2*camara.getZoom() && camara.getY()+getHeight()/camara.getZoom()>=y-altura/2*camara.getZoom())
			dibujarTriangulo(camara.getZoom()*((x-camara.getX())*Math.cos(camara.getAngle())-(y-camara.getY())*Math.sin(camara.getAngle()))	+getWidth()/2,
							 camara.getZoom()*((y-camara.getY())*Math.cos(camara.getAngle())+(x-camara.getX())*Math.sin(camara.getAngle()))	+getHeight()/2,
							 (int)(camara.getZoom()*altura),(int)(camara.getZoom()*base),camara.getAngle()+angulo,color);
	}
	
	public Camara getCamara()
	{
		return camara;
	}
	
	protected abstract void draw(Graphics g);
	protected abstract void update();
	
	public int getFPS()
	{
		// Holds the number of frames rendered during the last full second.
		return FPS;				
	}
	
	public int getUPS()
	{
		return UPS;
	}
	
}
