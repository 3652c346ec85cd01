/*
 * Defines the line-based message prefixes and parses their payloads; each message is a prefix, a
 * payload and a newline. The environment travels as Java-serialized bytes after a "#d-env:" header
 * that gives their count.
 */
package obneTo.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

import obneTo.gameEnvironment;

public class Protocol {


    /**
     * Followed by the server's suggested free name.
     */
    public final static  String setnameReject       = "#c-reject:";
    public final static  String setname             = "#c-setname:";
    public final static  String setnameConfirmed    = "#c-setnameConfirm:";
    public final static  String disconnect          = "#c-disconnect:";
    public final static  String setpos              = "#c-setpos:";
    public final static  String generalConfirm      = "#c-ok:";
    public final static  String sendEnv             = "#c-sendenv:";
    /**
     * Sent by the server; the client reads that many bytes next.
     */
    public final static  String sendingEnv          = "#d-env:";

    /*
     * Splits string after reject name response.
     */
    public static String getSuggestedName(String ps){
        // "#c-reject:Bob2" gives "Bob2".
        return ps.substring(setnameReject.length());
    }

    public static int parseX(String message){
        // The payload is "x:y:", so "#c-setpos:120:45:" gives 120 here and 45 in parseY. A missing
        // or non-numeric part throws, and the server catches it.
        String cords = message.substring(Protocol.setpos.length());
        StringTokenizer strtk = new StringTokenizer(cords, ":");
        return Integer.parseInt(strtk.nextToken());
    }
    public static int parseY(String message){
        String cords = message.substring(Protocol.setpos.length());
        StringTokenizer strtk = new StringTokenizer(cords, ":");
        strtk.nextToken();
        return Integer.parseInt(strtk.nextToken());
    }

    public static int getEnvLength(String message){
        // "#d-env:512:" gives 512.
        StringTokenizer strtk = new StringTokenizer(message.substring(sendingEnv.length()), ":");
            return Integer.parseInt(strtk.nextToken());
    }

    public static gameEnvironment buildEnv(byte[] data){
        ByteArrayInputStream bain = new ByteArrayInputStream(data);
        
        gameEnvironment gameEnv = null;
        try{

            
            ObjectInputStream ois = new ObjectInputStream(bain);
           
            // Any failure to read or cast the object is printed and null is returned.
            gameEnv = (gameEnvironment) ois.readObject();
            

        } catch (Exception ex){
            ex.printStackTrace();
        }
        return gameEnv;
    }
    public static byte[] disasmEnv(gameEnvironment gameEnv){

        ByteArrayOutputStream baout = new ByteArrayOutputStream();
   
        try{

            ObjectOutputStream oos = new ObjectOutputStream(baout);
            oos.writeObject(gameEnv);
            oos.flush();

        } catch (Exception ex){
            ex.printStackTrace();
        }
        // If writing fails, whatever bytes were written so far are returned.
        return baout.toByteArray();

    }


}
