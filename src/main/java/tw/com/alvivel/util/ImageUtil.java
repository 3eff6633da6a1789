package tw.com.alvivel.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class ImageUtil {
	/**
     * @描述 AffineTransform實現  
     * 
     * @param img    圖片  
     * @param ratio          縮放比例  
     * @return 縮放後的image
     */
    public static BufferedImage resizeByAffineTransform(BufferedImage img , double ratio  ) {   

         // compute scale to resize input image
        AffineTransform transform = new AffineTransform();
        transform.scale(ratio, ratio);

        // opcode with interpolation policy
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
        		RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        AffineTransformOp op = new AffineTransformOp(transform, hints);
        

        // create an offscreen image to be rendered with our resized image
        int w = (int) (img.getWidth() * ratio);
        int h = (int) (img.getHeight() * ratio);
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        
        // blit
        return op.filter(img, dst);
    }
    
    /**
     * 使用awt縮放
     * @param img
     * @param ratio
     * @return
     */
    public BufferedImage reduceByAwt(BufferedImage img , double ratio) {

		int width = (int) (img.getWidth() * ratio);
        int height = (int) (img.getHeight() * ratio);
		Image cutImg = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);

		BufferedImage tagImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tagImg.createGraphics();
		g.drawImage(cutImg, 0, 0, null);
		g.dispose();
		return tagImg;
    }
    

    public static void main(String[] argv) {
    }
	
	
}
