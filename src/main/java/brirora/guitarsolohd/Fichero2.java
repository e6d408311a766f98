/*
 * Keeps a recording as two lists, one of Long values and one of Integer values, plus a
 * notastotales counter, and saves the whole object to app-private storage with Java serialization.
 * EscribeFichero asks for a file name in a dialog, and only the Ok button writes the file and
 * shows a toast. Borra empties the lists so a new sequence can start.
 */
package brirora.guitarsolohd;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import brirora.bassguitarsolo.R;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Fichero2 implements  Serializable{
    /**
     * A fixed serialVersionUID lets saved files load again while the serialized fields stay
     * compatible.
     */
    private static final long serialVersionUID=1L;
    

    public int notastotales=0;
  
    ArrayList<Long> tiempos_grabados=new ArrayList<Long>();
    ArrayList<Integer> instrumentos=new ArrayList<Integer>();
    
    // ****************** Borra secuencia para empezar otra otra vez ***************************
    public void Borra(){    
        // Only the two lists are cleared; notastotales keeps its value.
        tiempos_grabados.clear();
        instrumentos.clear();
    }
    
    public Boolean EscribeFichero(Context context){
    	AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	
    	alert.setTitle(R.string.save);
    	alert.setMessage(R.string.set_file_name);

    	final EditText input = new EditText(context);
    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    		  
    		  String nombre = input.getText().toString();
    		  // Escritura de los datos en el fichero
    		  try(FileOutputStream fos=context.openFileOutput(nombre, context.MODE_PRIVATE)){
 				  	ObjectOutputStream es=new ObjectOutputStream(fos);   	   
 				  	// getSelf returns this, so the whole instance is written, including
 				  	// notastotales and both lists.
 				  	es.writeObject(getSelf());
 				  	es.close();
 				  	Toast.makeText(context,R.string.file_saved, Toast.LENGTH_SHORT).show();
 				  	//MENSAJE FICHERO GRABADO 
 				  	 
 			      }catch(Exception ex){
 			    	// Any exception from opening or writing the file ends here.
 			    	Toast.makeText(context,R.string.error, Toast.LENGTH_SHORT).show(); //MENSAJE DE ERROR
 			        }   	        
    	  }
    	});

    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    	    // Canceled.
    	  }
    	});

    	alert.show();
    	
    	// Returns true once the dialog is shown, before the user picks a button.
    	return true;
    }
    
    Fichero2 getSelf(){
    	return this;
    }
    
    public Boolean BorraFichero() {
		return true;
	}

}
