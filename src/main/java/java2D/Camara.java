/*
 * Holds the view centre, zoom factor and rotation angle that GamePanel's camera-aware drawing and
 * mouse mapping read. Zoom starts at 1 and the step methods change zoom by 0.05 and the angle by
 * 0.05 radians.
 */
package java2D;

public class Camara
{
	private double x;
	private double y;
	private double zoom;
	private double angulo;
	
	Camara(GamePanel entorno)
	{	
		this.zoom=1;
		
		this.x=entorno.getBounds().width/2;
		this.y=entorno.getBounds().height/2;
	}
	
	Camara(double x,double y)
	{
		this.zoom =1;
		this.x=x;
		this.y=y;
	}
	
	public void enfocar(double x,double y)
	{
		this.x=x;
		this.y=y;
	}

	public void zoomIn()
	{
		this.zoom+=0.05;
	}
	
	public void addZoom(double cuanto)
	{
		// The change applies only when zoom+cuanto stays at least 0.1; e.g. zoom 0.3 accepts -0.2
		// (giving 0.1) but rejects -0.25.
		if(-this.zoom<=cuanto-0.1)
			this.zoom+=cuanto;
	}
	
	
	public void zoomOut()
	{
		if(zoom>=0.35)
			this.zoom-=0.05;
	}
	
	public void setAngle(double nuevo)
	{
		angulo=nuevo;
	}
	
	public void addAngle()
	{
		angulo+=0.05;
	}
	
	public void subAngle()
	{
		angulo-=0.05;
	}
	
	public double getX()
	{
		return x;
	}
	
	public double getY()
	{
		return y;
	}
	
	public double getZoom()
	{
		return zoom;
	}
	
	public double getAngle()
	{
		return angulo;
	}
}
