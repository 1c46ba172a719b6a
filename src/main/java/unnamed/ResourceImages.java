package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One phone number of the phone book, shown with the mobile or the telephone icon loaded from
 * the application resources.
 */
public final class ResourceImages {
	private String label = null;
	private Image image = null;
	
	private static Image mobileIcon = null,telephoneIcon = null;

	
	/**
	 * Constructor
	 * @param number the phone number, shown as the label
	 * @param mobile true for a mobile number, which gets the mobile icon
	 */
	public ResourceImages(String number, boolean mobile){
		// The icons are static, so they load only once, on the first instance.
		if(mobileIcon == null && telephoneIcon == null)
			this.loadImages();
		this.label = number;
		this.image = mobile ? mobileIcon : telephoneIcon;
	}
	
	/**
	 * @return the label, the phone number
	 */
	public final String getLabel(){
		return label;
	}
	
	/**
	 * @return the image, the icon of the number's kind
	 */
	public final Image getImage(){
		return image;
	}
	
	/**
	 * Loads the mobile and telephone icons; both are cleared on failure.
	 */
	private void loadImages(){
		int c;
		// Copy buffer, reused for both images.
		byte[] buffer = new byte[ 4096 ];
		InputStream is;
		ByteArrayOutputStream baos;
		byte[] imagedata;
		
		try{
			is = getClass().getResourceAsStream( "/mobile.png" );
			baos = new ByteArrayOutputStream();
			// read returns -1 at end of stream; each chunk of c bytes is appended.
			while( ( c = is.read( buffer ) ) >= 0 ){
				baos.write( buffer, 0, c );
			}
			is.close();
			imagedata = baos.toByteArray();
			mobileIcon = Image.createImage( imagedata, 0, imagedata.length );
			
			is = getClass().getResourceAsStream( "/telephone.png" );
			baos = new ByteArrayOutputStream();
			while( ( c = is.read( buffer ) ) >= 0 ){
				baos.write( buffer, 0, c );
			}
			is.close();
			imagedata = baos.toByteArray();
			telephoneIcon = Image.createImage( imagedata, 0, imagedata.length );
		}
		catch( IOException e ){
			// Clearing both means a failure on the second icon leaves neither set.
			System.out.println("ReadLocalImage: IOException: error loading image - " + e.getMessage() );mobileIcon = null;
			telephoneIcon = null;
			return;
		}
		
	}
}
