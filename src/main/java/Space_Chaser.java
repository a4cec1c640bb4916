/*
 * Runs a game's title form and keeps the game's scores in a record store that holds three int
 * records. Pressing Start shows the animation canvas. If the store can't be opened, Start creates
 * it and fills it with three records of 1. After RRScore stores a finished game's score, RMSScore
 * opens the store, reads the three records, builds new present, last and best values, writes them
 * back, closes the store and shows the values in an alert that returns to the title form. The
 * SC_rs handle and the storeExists flag are shared across these steps.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

//*******************************************************************
public class Space_Chaser extends MIDlet implements CommandListener
{
    private Display display;
    private Form fmMain;
    private Command cmExit, cmStart, cmBack;
    private SCAnimationCanvas canvas;
    /**
     * Open handle set by openRecStore or openRecStoreCreate; every method that reads or writes
     * records relies on it being open.
     */
    private RecordStore SC_rs = null;
    static final String REC_STORE="SpaceChaserUserScores";
    /**
     * Values read from records 1, 2 and 3, in that order, by readStream.
     */
    private int[] scoreArray;
    /**
     * Values to write back: slots 0 and 1 both get the latest game score and slot 2 gets the best;
     * for a new store all three are 1.
     */
    private int[] TheScore;
    private int bestScore, lastScore, presentScore;
    private int gameScore;
    private Alert alAlert;   
    /**
     * Turns false when opening the store without create fails, which commandAction treats as the
     * first game.
     */
    private boolean storeExists= true;
    /**
     * Counts Start presses; the first press rewrites the form, and later presses restart the
     * canvas.
     */
    int gameCounter=0;
    //************************************
    public Space_Chaser()
    {
        display = Display.getDisplay(this);
        canvas = new SCAnimationCanvas(this);
        fmMain = new Form("Space Chaser");
        cmStart = new Command("Start", Command.SCREEN, 1);
        cmExit = new Command("Exit", Command.EXIT, 1);
        //---------------------------------------------
        try   // for images on Forms
        {
            Image img=Image.createImage("/smallLogo2.png");   
            ImageItem imgItem = new ImageItem(null, img, ImageItem.LAYOUT_CENTER, null);
            fmMain.append(imgItem);
        }catch(Exception e){System.out.println("error with image load: " + e);}
        //---------------------------------------------
        fmMain.append("Space Chaser. (Version 1.0) © Starlight Studio");
        fmMain.addCommand(cmStart);
        fmMain.addCommand(cmExit);
        fmMain.setCommandListener(this);
        scoreArray=new int[3];
        TheScore =new int[3];
    }
    //**********************************************************
    public void startApp()
    {
        display.setCurrent(fmMain);
    }
    //**********************************************************
    public void CloseApp()
    {
        display.setCurrent(fmMain);
    }
    //**********************************************************
    public void pauseApp()
    {
    }
    //**********************************************************
    public void destroyApp(boolean unconditional)
    {    
    }
    //*********************************************************
    public void commandAction(Command c, Displayable s)
    {
        if(c == cmExit)
        {
            // destroyApp does nothing here, so notifyDestroyed alone ends the MIDlet.
            destroyApp(false);
            notifyDestroyed();
        }
        else if(c == cmStart)
        {
            display.setCurrent(canvas);
            canvas.repaint();
            //--------------------------------------------
            openRecStore();    
            // openRecStore only flags the failure, so the store is created here and seeded so that
            // readStream later finds three records to read.
            if(storeExists==false)   // first game played
            {
                for(int x=0;x<3;x++)
                {TheScore[x]=1;}
                openRecStoreCreate();
                writeFirstData(TheScore);
                closeRecStore();
            }
            else
            { closeRecStore();  }
         
            if(gameCounter==0)
            {
                // Index 1 is deleted before index 0 so that both indices stay valid; the other
                // order would shift the text item to index 0 and leave nothing at index 1.
                fmMain.delete(1);
                fmMain.delete(0);
                fmMain.append("www.mobile-arcade.example presents Space Chaser. (Version 1.0) © Starlight Studio");
            }
            gameCounter++;
            // The first press only shows the canvas; later presses also call reStartSA and
            // showNotify on it.
            if(gameCounter>1)
            {
                canvas.reStartSA();
                canvas.showNotify();
            }

        }//end of else if
    }
    //************************************
    public void displayScore()
    {
        // Last Score is record 2, which holds the previous game's score, while Best is the maximum
        // already computed in calculateScore.
        alAlert= new Alert("Score", "Present Score    " + gameScore + "" +
        " Last Score         " + lastScore + 
        " Best Score         " + TheScore[2], null, null);
        alAlert.setTimeout(Alert.FOREVER);
        // With FOREVER the alert stays until the user dismisses it, and then fmMain is shown.
        display.setCurrent(alAlert, fmMain);
    }
    //************************************
    public void openRecStoreCreate()
    {   
        try
        {
            // Opening with create makes the store when it is absent, and success is recorded in
            // storeExists.
            SC_rs = RecordStore.openRecordStore(REC_STORE, true);
            storeExists=true;
        }catch (Exception e)
        {
            storeExists=false;
            System.out.println(" there is an error in openRecStoreCreate:  " + e);
        }
    }   
    //**************************
    public void writeFirstData(int[] nums)
    {            
        try
        {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream daos =new DataOutputStream(baos);
            for(int q=0;q< nums.length; q++)
            {
                daos.writeInt(nums[q]);
                daos.flush();
                // Taking the bytes and then resetting the buffer gives each record exactly the
                // four bytes of one int.
                byte[] info = baos.toByteArray();
                // Records are added in array order, so a new store gets IDs 1, 2 and 3, which are
                // the IDs that writeStream and readStream use.
                SC_rs.addRecord(info,0,info.length);
                baos.reset();
            }
            baos.close();
            daos.close();
        }catch(Exception h){System.out.println(" there is an error in write streams1:  " + h);}
    }
    //**********************************
    public void RRScore(int x)
    {
        gameScore=x;
    }
    //**************************
    public void RMSScore()
    {
        // The order matters: readStream sets bestScore, which calculateScore compares against, and
        // calculateScore writes through SC_rs, so the store must stay open until closeRecStore.
        openRecStore();
        readStream();                              // populate int array with last 3 scores
        calculateScore();
        writeScores();
        closeRecStore();
        displayScore();
    }
    //**************************
    public void openRecStore()
    {       
        try
        {
            // Without create this throws when the store is missing, and that is how a first run is
            // detected.
            SC_rs = RecordStore.openRecordStore(REC_STORE, false);  
        } catch (Exception e)  
        {   storeExists=false;   }
    }
    //***************************
    public void closeRecStore()
    {
        try{ SC_rs.closeRecordStore();
        }catch (Exception e)
        {System.out.println(" there is an error closing  the RMS:  " + e);}
    }
    //****************************************
    public void writeScores()
    {TheScore[0]=gameScore; }
    //**************************
    public void writeStream(int[] nscore)
    {            
        try
        {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream daos =new DataOutputStream(baos);
            int index=1;
            for(int i=0;i< nscore.length; i++)
            {
                daos.writeInt(nscore[i]);
                daos.flush();
                byte[] info = baos.toByteArray();
                // Record IDs start at 1, so array slot i goes to record i+1; setRecord needs these
                // records to exist already, which writeFirstData ensures.
                SC_rs.setRecord(index+i, info,0,info.length);// writes present, last and best scores
                baos.reset();
            }
            baos.close();
            daos.close();
        }catch(Exception h){System.out.println(" there is an error in write streams:  " + h);}
    }
    //*************************************
    public void readStream()
    {
        try
        {
            // Fifty bytes is more than the four bytes each record holds; getRecord copies each
            // record into it from offset 0.
            byte[] rawData=new byte[50];
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);  
            DataInputStream dais = new DataInputStream(bais);
            // Reads as many records as the store has, into the three slots of scoreArray.
            for(int i=1;i <= SC_rs.getNumRecords();i++)  // 0,1,2  ---> 1,2,3
            {
                SC_rs.getRecord(i,rawData , 0);
                scoreArray[i-1]=dais.readInt();
                // With no mark set, reset moves the stream back to position 0, so each readInt
                // reads the newly copied record from its start.
                bais.reset();
            }
            presentScore = scoreArray[  0];
            lastScore = scoreArray[  1];
            bestScore = scoreArray[  2];
            bais.close();
            dais.close();
        }catch(Exception h){System.out.println(" there is an error in read streams1:  " + h);}
    } 
    //*************************************
    public void calculateScore()
    {   
        presentScore =gameScore;       
        TheScore[ 0]=gameScore;
        TheScore[ 1]=gameScore;
        
        // Example: a stored best of 120 and a game of 80 give records 80, 80, 120; a following
        // game of 150 shows last 80 and writes 150, 150, 150.
        if(gameScore>bestScore)
        {TheScore[2]=gameScore;}
        else
        {TheScore[ 2]=bestScore;}
        writeStream(TheScore);        // writes out TheScore array
    }   
}
//*******************************************************************
//*******************************************************************
