/*
 * Timer task that repaints the canvas on every run and, while a key is held, replays that key
 * press.
 */
import java.util.TimerTask;

public class SCAnimateTimerTask extends TimerTask {

	private SCAnimationCanvas canvas;
	boolean repeatKey = false;
	int m_keyCode;
	
	public SCAnimateTimerTask(SCAnimationCanvas canvas){
		this.canvas = canvas;
	}
	
	public final void run(){
		canvas.repaint();
		
		// The canvas sets this flag on key press and clears it on key release.
		if(repeatKey){
			canvas.keyPressed(m_keyCode);
		}

	}
}
