/*
 * Static helpers for converting between degrees and radians, loading images from the classpath and
 * sound clips from file paths, and measuring the angle between two points. play and loop each load
 * a fresh Clip through cargarSonido.
 */
package java2D;

import java.awt.Image;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;

public class Herramientas 
{
    public static double radianes(double grados)
    {
    	// 180 degrees gives 0.5*2*π = π.
    	return (grados/360)*2*Math.PI;
    }
    
    public static double grados(double radianes)
    {
    	return (radianes*360)/(2*Math.PI);
    }
    
    public static Image cargarImagen(String archivo)
    {
    	return new ImageIcon(ClassLoader.getSystemResource(archivo)).getImage();

    }
    public static void play(String file) 
	  {
		  Clip clip = cargarSonido(file);
		  if (clip != null)
			  clip.start();
	  }
	  public static void loop(String file) 
	  {
		  Clip clip = cargarSonido(file);
		  if (clip != null)
			  clip.loop(Clip.LOOP_CONTINUOUSLY);
	  }
	  public static Clip cargarSonido(String file) {
		    Clip clip = null;
		    // The sound path is resolved as a file, relative to the working directory, whereas
		    // cargarImagen looks up a classpath resource.
		    try (AudioInputStream audioIn = AudioSystem.getAudioInputStream(new File(file))) {
		        clip = AudioSystem.getClip();
		        clip.open(audioIn);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			// The clip is null if loading failed. play and loop then play nothing.
			return clip;
		}
	  
	  public static double anguloEntrePuntos(double x1,double y1,double x2,double y2)
	  {
		  // Gives 0 when the second point lies straight below the first (larger y) and -π/2 when
		  // it lies to the right.
		  return Math.atan2(x1-x2,y2-y1);
	  }
}
