/*
 * Builds an elliptical brush from width, eccentricity, softness and rotation. The constructor
 * clamps the four settings and computes an alpha falloff over a square grid. It then fills the
 * inherited BrushPoints, CrossPoints and cursor and brush bounding rectangles, with coordinates
 * relative to the grid centre. For widths above 120 it calls getEdge to walk Bresenham rays from
 * twelve points toward the centre and sorts the cells passed, plus some neighbours, into the nine
 * CrossPoints slots; smaller widths put the whole footprint in every slot. drawCursor draws the
 * same rotated, squashed oval in XOR mode, equals and writeXML use only the four clamped settings,
 * and getScaledInstance builds a new brush from a scaled width.
 */
package com.TalraVia.blendengine.tool;

import com.TalraVia.awt.AlphaPoint;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every field is written only by the constructor; the other methods read the shape back for
 * drawing, comparison, scaling and XML output.
 */
public class BrushImplRegular extends Brush implements Serializable{
	/**
	 * Fixed stream identifier; changing it stops previously serialised brushes from being read
	 * back.
	 */
	static final long serialVersionUID = -7652900626695526499L;
	/**
	 * Folded into [0, π) by the constructor, because an ellipse rotated by 180 degrees looks the
	 * same; forced to 0 when Eccentricity is 1.
	 */
	protected final double dRotation;// in radians
	/**
	 * Actually 0.01 to 0.9, since Eccentricity is clamped to 1..90; the vertical scale
	 * 1-dEccentricity therefore runs from 0.99 down to 0.1.
	 */
	protected final double dEccentricity;// 0 to 1
	/**
	 * Each holds the clamped constructor argument, not the raw one, so equals and writeXML see the
	 * limited values.
	 */
	public final int Width,Eccentricity,Softness,Rotation;
	/**
	 * Half the width rounded down, used as the negative offset that centres the oval on the
	 * origin; Width 11 gives 5.
	 */
	protected final int CursorDrawRectPos;
	protected final int CursorDrawRectSize;
	/**
	 * The constructor takes the same parameters that getScaledInstance passes (width,
	 * eccentricity, softness, rotation, progress listener).
	 */
	BrushImplRegular(int width,int eccentricity,int softness,int rotation,ProgressListener progressListener){
		// Clamping example: width 0 becomes 1 and width 300 becomes 255, so the grid size below is
		// always bounded.
		Width=Math.min(Math.max(width,1),255);
		Eccentricity=Math.min(Math.max(eccentricity,1),90);
		Softness=Math.min(Math.max(softness,1),100);
		Rotation=Math.min(Math.max(rotation,0),359);
		// Same clamp as Rotation, kept in a local for the folding below.
		int rot2=Math.min(Math.max(rotation,0),359);
		// With Eccentricity 1 the shape is scaled vertically by only 0.99, so the rotation is
		// dropped; otherwise 200 degrees folds to 20 degrees.
		if(Eccentricity==1)
			dRotation=0.0;
		else
			if(rot2>179)
				dRotation=(double)Math.toRadians(rot2-180);
			else
				dRotation=(double)Math.toRadians(rot2);
		// Example: Eccentricity 45 gives 0.45, so the minor axis is 0.55 times the major one.
		dEccentricity=(double)Eccentricity/100d;
		CursorDrawRectPos=(Width/2);
		CursorDrawRectSize=Width;
		double flat=1d;
		double roundness=0.02d;
		// Softness 100 gives sharpness 1, Softness 50 gives 100^0.5 = 10, and Softness 1 gives
		// 100^0.99, about 95.5; higher sharpness makes the falloff steeper.
		double sharpness=flat*Math.pow(100d,(100-Softness)/100d);
		// The factor (49/24)^(1/sharpness) that results after the division below makes the alpha
		// formula give 1/(1+49) = 0.02 at the grid border along the major axis, just above the
		// cutoff of 4 out of 255.
		double imageDiameter=Math.pow((1d-roundness)/roundness,1d/sharpness)*Width;
		double pixelMultiplier=Math.pow(24d,1d/sharpness);
		imageDiameter=Math.ceil(imageDiameter);
		// Example, Softness 50 and Width 100: 49^0.1 × 100 = 147.58, ceiling 148, divided by
		// 24^0.1 ≈ 1.374, gives about 107.7, so the grid is 107 pixels square.
		imageDiameter/=pixelMultiplier;
		int imageSize=(int)(imageDiameter);
		// Integer centre, used to turn grid indices into centre-relative AlphaPoint coordinates;
		// for a 107 grid this is 53.
		int baseDirectOffsetX=imageSize/2;
		int baseDirectOffsetY=imageSize/2;
		// The centre used in the alpha formula; for an odd grid it is half a pixel past the
		// integer centre (53.5 versus 53).
		double baseInverseOffsetX=(imageSize/2d);
		double baseInverseOffsetY=(imageSize/2d);
		double baseInverseMinWidth=Width/2d;
		// Semi-axes of the ellipse in pixels; Width 100 with dEccentricity 0.45 gives 50 and 27.5.
		double baseInverseMinHeight=baseInverseMinWidth*(1-dEccentricity);
		// Single loop - builds the alpha map and brushPoints in one pass
		AlphaPoint[][]masterMap=new AlphaPoint[imageSize][imageSize];
		// Used only as a scratch raster: the oval outline is drawn into it so its pixels can be
		// read back as the cursor footprint.
		BufferedImage image=new BufferedImage(imageSize,imageSize,BufferedImage.TYPE_BYTE_GRAY);
		// The backing byte array, one byte per pixel in row-major order, so index y*imageSize+x
		// reads what drawOval painted.
		byte[]pixels=((DataBufferByte)image.getRaster().getDataBuffer()).getData(0);
		Graphics2D g2d=(Graphics2D)image.getGraphics();
		g2d.setColor(Color.white);
		// White fill (255) first, so the later black outline pixels are the only ones that read
		// back as 0.
		g2d.fillRect(0,0,image.getWidth(),image.getHeight());
		g2d.setColor(Color.black);
		// Translate, rotate and then scale, the same order drawCursor uses, so the recorded
		// outline matches the cursor drawn on screen.
		g2d.translate(baseDirectOffsetX,baseDirectOffsetY);
		g2d.rotate(dRotation);
		g2d.scale(1d,1-dEccentricity);
		g2d.drawOval(-CursorDrawRectPos,-CursorDrawRectPos,CursorDrawRectSize,CursorDrawRectSize);

		// Initialize bounds tracking
		CursorRectLeft=0;
		// The rectangles are grown with min and max in grid coordinates and only shifted to
		// centre-relative values after the scan.
		CursorRectRight=0;
		CursorRectTop=0;
		CursorRectBottom=0;
		BrushRectLeft=0;
		BrushRectRight=0;
		BrushRectTop=0;
		BrushRectBottom=0;

		Double direction=null;

		// Use ArrayList for dynamic collection of BrushPoints
		ArrayList<AlphaPoint>brushPointsList=new ArrayList<>();
		// Boundary tracking starts at the centre, so the first brush pixel above or left of the
		// centre resets the top or left list.
		int minX=baseDirectOffsetX,maxX=baseDirectOffsetX;
		int minY=baseDirectOffsetY,maxY=baseDirectOffsetY;

		// Separate ArrayLists for boundary tracking
		ArrayList<java.awt.Point>topList=new ArrayList<>();
		// Until getEdge replaces them, these lists hold AlphaPoints with centre-relative
		// coordinates: topList holds all points on the topmost row found, leftList those on the
		// leftmost column, and so on.
		ArrayList<java.awt.Point>bottomList=new ArrayList<>();
		ArrayList<java.awt.Point>leftList=new ArrayList<>();
		ArrayList<java.awt.Point>rightList=new ArrayList<>();

		// Compute the alpha of each pixel, track bounds and boundary points
		for(int y=0;y<imageSize;y++)
			for(int x=0;x<imageSize;x++){
				// Calculate distance/alpha for this pixel
				double dx=((x-baseInverseOffsetX)*Math.cos(dRotation)+(y-baseInverseOffsetY)*Math.sin(dRotation))/baseInverseMinWidth;
				// Rotates the offset from the centre by -dRotation and divides by the semi-axes,
				// so r = sqrt(dx²+dy²) is 1 exactly on the ellipse edge.
				double dy=(-(x-baseInverseOffsetX)*Math.sin(dRotation)+(y-baseInverseOffsetY)*Math.cos(dRotation))/baseInverseMinHeight;
				// At r = 0 di is 1; at r = 1, (pixelMultiplier·1)^sharpness is 24, so di = 1/25
				// and the alpha is 10 for any softness. Example, Softness 50 at r = 0.5: 0.687^10
				// ≈ 0.023, so di ≈ 0.977 and the alpha is 250.
				double di=1/(flat+Math.pow(pixelMultiplier*Math.sqrt(dx*dx+dy*dy),sharpness));
				int idx=y*imageSize+x;
				// Must be read before the pixel is overwritten below, because it is the outline
				// value drawn by drawOval.
				byte dq=pixels[idx];
				// The centre gives di = 1, hence 256, which the next line caps so it still fits in
				// one byte.
				int pixelValue=(int)(di*256);
				if(pixelValue==256)pixelValue=255;
				// Alphas of 4 or less count as empty, so pixels that contribute almost nothing
				// leave the footprint and its bounds.
				if(pixelValue<=4)pixelValue=0;
				// Only at Softness 100, where sharpness is exactly 1 and pixelMultiplier is 24:
				// the result is 255 when di*256 exceeds 128, roughly where 24·r < 1, and 0
				// otherwise.
				if(sharpness==1f){if(pixelValue>128)pixelValue=255;else pixelValue=0;}
				// Written back inverted into the scratch raster; later code reads alpha from
				// AlphaPoint and masterMap, not from these bytes.
				pixels[idx]=(byte)(255-pixelValue);

				// CursorRect tracking (where the cursor outline was drawn)
				if(dq==0){
					CursorRectLeft=Math.min(CursorRectLeft,x);
					CursorRectRight=Math.max(CursorRectRight,x);
					CursorRectTop=Math.min(CursorRectTop,y);
					CursorRectBottom=Math.max(CursorRectBottom,y);
				}else;

				// BrushRect tracking (where alpha > 0)
				if(pixelValue>0){
					// The brush rectangle covers every pixel with a non-zero alpha.
					BrushRectLeft=Math.min(BrushRectLeft,x);
					BrushRectRight=Math.max(BrushRectRight,x);
					BrushRectTop=Math.min(BrushRectTop,y);
					BrushRectBottom=Math.max(BrushRectBottom,y);
				}else;

				// Build maps
				AlphaPoint ap=null;
				// Non-zero pixels become shared AlphaPoint objects: the same instance goes into
				// masterMap, BrushPoints and the boundary lists.
				if(pixelValue>0){
					// Example on a 107 grid: pixel (60,40) becomes (7,-13), relative to the
					// integer centre 53.
					ap=new AlphaPoint(x-baseDirectOffsetX,y-baseDirectOffsetY,pixelValue);
					// Indexed [x][y], the reverse of the pixel buffer's row-major order; getEdge
					// and the CrossPoints loops index it the same way.
					masterMap[x][y]=ap;
					brushPointsList.add(ap);
				}else
					masterMap[x][y]=null;

				// Track BrushPoints bounds for boundary extraction only when we have a new point
				if(ap!=null){
					// A smaller row restarts the list and an equal row appends to it. Because the
					// scan is row-major, topList ends up holding every point of the topmost row,
					// left to right.
					if(y<minY){
						minY=y;
						topList.clear();
						topList.add(ap);
					}else if(y==minY){
						topList.add(ap);
					}else;
					// A new leftmost column can appear on any row, which clears the list; later
					// rows with the same column append their point, so leftList holds that column
					// top to bottom.
					if(x<minX){
						minX=x;
						leftList.clear();
						leftList.add(ap);
					}else if(x==minX){
						leftList.add(ap);
					}else;
					if(y>maxY){
						maxY=y;
						bottomList.clear();
						bottomList.add(ap);
					}else if(y==maxY){
						bottomList.add(ap);
					}else;
					if(x>maxX){
						maxX=x;
						rightList.clear();
						rightList.add(ap);
					}else if(x==maxX){
						rightList.add(ap);
					}else;
				}else;
			}

		// Build CrossPoints from edge points
		ArrayList<AlphaPoint>apList11=new ArrayList<>();
		// Each list fills the CrossPoints slot whose two indices form its name, so apList20
		// becomes CrossPoints[2][0].
		ArrayList<AlphaPoint>apList10=new ArrayList<>();
		ArrayList<AlphaPoint>apList20=new ArrayList<>();
		ArrayList<AlphaPoint>apList21=new ArrayList<>();
		ArrayList<AlphaPoint>apList22=new ArrayList<>();
		ArrayList<AlphaPoint>apList12=new ArrayList<>();
		ArrayList<AlphaPoint>apList02=new ArrayList<>();
		ArrayList<AlphaPoint>apList01=new ArrayList<>();
		ArrayList<AlphaPoint>apList00=new ArrayList<>();

		// Convert brushPointsList to final array
		BrushPoints=new AlphaPoint[brushPointsList.size()];
		// BrushPoints keeps the scan order: rows top to bottom, left to right within a row.
		brushPointsList.toArray(BrushPoints);
		// Widths up to 120 share one array across all nine slots, so changing an element through
		// one slot changes it for every slot. Width 121 takes the ray-based path instead.
		if(Width<=120){
			CrossPoints[1][1]=BrushPoints;
			CrossPoints[1][0]=BrushPoints;
			CrossPoints[2][0]=BrushPoints;
			CrossPoints[2][1]=BrushPoints;
			CrossPoints[2][2]=BrushPoints;
			CrossPoints[1][2]=BrushPoints;
			CrossPoints[0][2]=BrushPoints;
			CrossPoints[0][1]=BrushPoints;
			CrossPoints[0][0]=BrushPoints;
		}else{
			// Middle points from boundary lists
			AlphaPoint midTop=(AlphaPoint)topList.get(topList.size()/2);
			// size/2 picks the middle element of each boundary list, for example index 2 of a
			// five-point top row.
			AlphaPoint midBottom=(AlphaPoint)bottomList.get(bottomList.size()/2);
			AlphaPoint midLeft=(AlphaPoint)leftList.get(leftList.size()/2);
			AlphaPoint midRight=(AlphaPoint)rightList.get(rightList.size()/2);

			// Replace each boundary list with the line from its middle point to the centre
			getEdge(
				baseDirectOffsetX+midTop.x,
				baseDirectOffsetY+midTop.y,
				baseDirectOffsetX,
				baseDirectOffsetY,
				baseDirectOffsetX,
				baseDirectOffsetY,
				masterMap,topList);
			// The midpoints are centre-relative, so the offset is added back to get grid
			// coordinates. Each call clears its list and refills it with grid-coordinate Points
			// along the line toward the centre; later code uses these as masterMap indices.
			getEdge(
				baseDirectOffsetX+midBottom.x,
				baseDirectOffsetY+midBottom.y,
				baseDirectOffsetX,
				baseDirectOffsetY,
				baseDirectOffsetX,
				baseDirectOffsetY,
				masterMap,bottomList);
			getEdge(
				baseDirectOffsetX+midLeft.x,
				baseDirectOffsetY+midLeft.y,
				baseDirectOffsetX,
				baseDirectOffsetY,
				baseDirectOffsetX,
				baseDirectOffsetY,
				masterMap,leftList);
			getEdge(
				baseDirectOffsetX+midRight.x,
				baseDirectOffsetY+midRight.y,
				baseDirectOffsetX,
				baseDirectOffsetY,
				baseDirectOffsetX,
				baseDirectOffsetY,
				masterMap,rightList);
			// Applied right to left, the chain maps (px,py) to (px, (py-oy)(1-dEccentricity)+oy):
			// x is unchanged and y is squashed toward the centre row. Example on a 20 grid with
			// 0.5: (10,0) becomes (10,5).
			AffineTransform trsEcc=AffineTransform.getTranslateInstance(-baseDirectOffsetX,baseDirectOffsetY);
			trsEcc.scale(1d,1d-dEccentricity);
			trsEcc.translate((double)baseDirectOffsetX,-baseDirectOffsetY);
			// Then rotates about the grid centre by the same angle as the alpha map, so the eight
			// points lie around the ellipse in its own orientation.
			AffineTransform trsRot=AffineTransform.getRotateInstance(dRotation,baseDirectOffsetX,baseDirectOffsetY);
			// The eight points are the top middle, the four corners and the four edge middles of
			// the grid, in clockwise order starting from the top, each squashed and rotated like
			// the brush.
			Point2D.Double newp1=new Point2D.Double((double)baseDirectOffsetX,0d);
			trsEcc.transform(newp1,newp1);
			trsRot.transform(newp1,newp1);
			Point2D.Double newp2=new Point2D.Double((double)(imageSize-1),0d);
			trsEcc.transform(newp2,newp2);
			trsRot.transform(newp2,newp2);
			// Uses the X offset as the y value; it equals the Y offset because the grid is square.
			Point2D.Double newp3=new Point2D.Double((double)(imageSize-1),(double)baseDirectOffsetX);
			trsEcc.transform(newp3,newp3);
			trsRot.transform(newp3,newp3);
			Point2D.Double newp4=new Point2D.Double((double)(imageSize-1),(double)(imageSize-1));
			trsEcc.transform(newp4,newp4);
			trsRot.transform(newp4,newp4);
			Point2D.Double newp5=new Point2D.Double((double)(baseDirectOffsetX),(double)(imageSize-1));
			trsEcc.transform(newp5,newp5);
			trsRot.transform(newp5,newp5);
			Point2D.Double newp6=new Point2D.Double(0d,(double)(imageSize-1));
			trsEcc.transform(newp6,newp6);
			trsRot.transform(newp6,newp6);
			Point2D.Double newp7=new Point2D.Double(0d,(double)(baseDirectOffsetX));
			trsEcc.transform(newp7,newp7);
			trsRot.transform(newp7,newp7);
			Point2D.Double newp8=new Point2D.Double(0d,0d);
			trsEcc.transform(newp8,newp8);
			trsRot.transform(newp8,newp8);
			// One ray list for each transformed point, filled by getEdge below.
			ArrayList<java.awt.Point>midTopList=new ArrayList<>();
			ArrayList<java.awt.Point>midtRList=new ArrayList<>();
			ArrayList<java.awt.Point>midRigList=new ArrayList<>();
			ArrayList<java.awt.Point>midbRList=new ArrayList<>();
			ArrayList<java.awt.Point>midBotList=new ArrayList<>();
			ArrayList<java.awt.Point>midbLList=new ArrayList<>();
			ArrayList<java.awt.Point>midLefList=new ArrayList<>();
			ArrayList<java.awt.Point>midtLList=new ArrayList<>();
			// Adding 0.5 before the int cast rounds the positive coordinates to the nearest pixel.
			// A rotated corner can land outside the grid; getEdge skips cells out of range but
			// keeps walking toward the centre.
			getEdge((int)(newp1.getX()+0.5),(int)(newp1.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midTopList);
			getEdge((int)(newp2.getX()+0.5),(int)(newp2.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midtRList);
			getEdge((int)(newp3.getX()+0.5),(int)(newp3.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midRigList);
			getEdge((int)(newp4.getX()+0.5),(int)(newp4.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midbRList);
			getEdge((int)(newp5.getX()+0.5),(int)(newp5.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midBotList);
			getEdge((int)(newp6.getX()+0.5),(int)(newp6.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midbLList);
			getEdge((int)(newp7.getX()+0.5),(int)(newp7.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midLefList);
			getEdge((int)(newp8.getX()+0.5),(int)(newp8.getY()+0.5),baseDirectOffsetX,baseDirectOffsetY,baseDirectOffsetX,baseDirectOffsetY,masterMap,midtLList);
			AlphaPoint apf=null;
			// Each ray cell from the top ray goes into every slot except [1][2]. The corner slots
			// also receive one neighbouring cell: below for [2][0] and [0][0], left for [2][2],
			// right for [0][2]. The contains checks keep each list free of duplicates.
			for(int i=0;i<topList.size();i++){
				java.awt.Point p=topList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y+1]))
					apList20.add(masterMap[p.x][p.y+1]);
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(!apList22.contains(masterMap[p.x-1][p.y]))
					apList22.add(masterMap[p.x-1][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x+1][p.y]))
					apList02.add(masterMap[p.x+1][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y+1]))
					apList00.add(masterMap[p.x][p.y+1]);
				else;
			}
			// Cells on the right ray skip slot [0][1]. Their neighbours are left for [2][0] and
			// [2][2], above for [0][2], and below for [0][0].
			for(int i=0;i<rightList.size();i++){
				java.awt.Point p=rightList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x-1][p.y]))
					apList20.add(masterMap[p.x-1][p.y]);
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(!apList22.contains(masterMap[p.x-1][p.y]))
					apList22.add(masterMap[p.x-1][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y-1]))
					apList02.add(masterMap[p.x][p.y-1]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y+1]))
					apList00.add(masterMap[p.x][p.y+1]);
				else;
			}
			// Cells on the bottom ray skip slot [1][0]. Their neighbours are left for [2][0],
			// above for [2][2] and [0][2], and right for [0][0].
			for(int i=0;i<bottomList.size();i++){
				java.awt.Point p=bottomList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x-1][p.y]))
					apList20.add(masterMap[p.x-1][p.y]);
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y-1]))
					apList22.add(masterMap[p.x][p.y-1]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y-1]))
					apList02.add(masterMap[p.x][p.y-1]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x+1][p.y]))
					apList00.add(masterMap[p.x+1][p.y]);
				else;
			}
			// Cells on the left ray skip slot [2][1]. Their neighbours are below for [2][0], above
			// for [2][2], and right for [0][2] and [0][0].
			for(int i=0;i<leftList.size();i++){
				java.awt.Point p=leftList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y+1]))
					apList20.add(masterMap[p.x][p.y+1]);
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y-1]))
					apList22.add(masterMap[p.x][p.y-1]);
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(!apList02.contains(masterMap[p.x+1][p.y]))
					apList02.add(masterMap[p.x+1][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(!apList00.contains(masterMap[p.x+1][p.y]))
					apList00.add(masterMap[p.x+1][p.y]);
				else;
			}
			// From here on, each of the eight diagonal-ray loops adds its cells to all nine slots,
			// and adds a neighbour only when that neighbour's map entry is non-null.
			for(int i=0;i<midTopList.size();i++){
				java.awt.Point p=midTopList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y+1]))
						apList20.add(masterMap[p.x][p.y+1]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList22.contains(masterMap[p.x-1][p.y]))
						apList22.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList02.contains(masterMap[p.x+1][p.y]))
						apList02.add(masterMap[p.x+1][p.y]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList00.contains(masterMap[p.x][p.y+1]))
						apList00.add(masterMap[p.x][p.y+1]);
					else;
				else;
			}
			for(int i=0;i<midtRList.size();i++){
				java.awt.Point p=midtRList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y+1]))
						apList20.add(masterMap[p.x][p.y+1]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList22.contains(masterMap[p.x-1][p.y]))
						apList22.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList02.contains(masterMap[p.x+1][p.y]))
						apList02.add(masterMap[p.x+1][p.y]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList00.contains(masterMap[p.x][p.y+1]))
						apList00.add(masterMap[p.x][p.y+1]);
					else;
				else;
			}
			// This loop and the one for the lower-right ray use the same neighbour pattern as the
			// right-ray loop above.
			for(int i=0;i<midRigList.size();i++){
				java.awt.Point p=midRigList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList20.contains(masterMap[p.x-1][p.y]))
						apList20.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList22.contains(masterMap[p.x-1][p.y]))
						apList22.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList02.contains(masterMap[p.x][p.y-1]))
						apList02.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList00.contains(masterMap[p.x][p.y+1]))
						apList00.add(masterMap[p.x][p.y+1]);
					else;
				else;
			}
			for(int i=0;i<midbRList.size();i++){
				java.awt.Point p=midbRList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList20.contains(masterMap[p.x-1][p.y]))
						apList20.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList22.contains(masterMap[p.x-1][p.y]))
						apList22.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList02.contains(masterMap[p.x][p.y-1]))
						apList02.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList00.contains(masterMap[p.x][p.y+1]))
						apList00.add(masterMap[p.x][p.y+1]);
					else;
				else;
			}
			// This loop and the one for the lower-left ray use the same neighbour pattern as the
			// bottom-ray loop above.
			for(int i=0;i<midBotList.size();i++){
				java.awt.Point p=midBotList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList20.contains(masterMap[p.x-1][p.y]))
						apList20.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y-1]))
						apList22.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList02.contains(masterMap[p.x][p.y-1]))
						apList02.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList00.contains(masterMap[p.x+1][p.y]))
						apList00.add(masterMap[p.x+1][p.y]);
					else;
				else;
			}
			for(int i=0;i<midbLList.size();i++){
				java.awt.Point p=midbLList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x-1][p.y]!=null)
					if(!apList20.contains(masterMap[p.x-1][p.y]))
						apList20.add(masterMap[p.x-1][p.y]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y-1]))
						apList22.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList02.contains(masterMap[p.x][p.y-1]))
						apList02.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList00.contains(masterMap[p.x+1][p.y]))
						apList00.add(masterMap[p.x+1][p.y]);
					else;
				else;
			}
			// This loop and the one for the upper-left ray add neighbours to the right for [0][2]
			// and [0][0], as the left-ray loop does.
			for(int i=0;i<midLefList.size();i++){
				java.awt.Point p=midLefList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y+1]))
						apList20.add(masterMap[p.x][p.y+1]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y-1]))
						apList22.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList02.contains(masterMap[p.x+1][p.y]))
						apList02.add(masterMap[p.x+1][p.y]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList00.contains(masterMap[p.x+1][p.y]))
						apList00.add(masterMap[p.x+1][p.y]);
					else;
				else;
			}
			for(int i=0;i<midtLList.size();i++){
				java.awt.Point p=midtLList.get(i);
				if(!apList11.contains(masterMap[p.x][p.y]))
					apList11.add(masterMap[p.x][p.y]);
				else;
				if(!apList10.contains(masterMap[p.x][p.y]))
					apList10.add(masterMap[p.x][p.y]);
				else;
				if(!apList21.contains(masterMap[p.x][p.y]))
					apList21.add(masterMap[p.x][p.y]);
				else;
				if(!apList12.contains(masterMap[p.x][p.y]))
					apList12.add(masterMap[p.x][p.y]);
				else;
				if(!apList01.contains(masterMap[p.x][p.y]))
					apList01.add(masterMap[p.x][p.y]);
				else;
				if(!apList20.contains(masterMap[p.x][p.y]))
					apList20.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y+1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y+1]))
						apList20.add(masterMap[p.x][p.y+1]);
					else;
				else;
				if(!apList22.contains(masterMap[p.x][p.y]))
					apList22.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x][p.y-1]!=null)
					if(!apList20.contains(masterMap[p.x][p.y-1]))
						apList22.add(masterMap[p.x][p.y-1]);
					else;
				else;
				if(!apList02.contains(masterMap[p.x][p.y]))
					apList02.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList02.contains(masterMap[p.x+1][p.y]))
						apList02.add(masterMap[p.x+1][p.y]);
					else;
				else;
				if(!apList00.contains(masterMap[p.x][p.y]))
					apList00.add(masterMap[p.x][p.y]);
				else;
				if(masterMap[p.x+1][p.y]!=null)
					if(!apList00.contains(masterMap[p.x+1][p.y]))
						apList00.add(masterMap[p.x+1][p.y]);
					else;
				else;
			}
			// Convert ArrayLists to final arrays
			CrossPoints[1][1]=new AlphaPoint[apList11.size()];
			// Each slot gets an array sized exactly to its list, with its own contents, unlike the
			// shared array used for smaller widths.
			apList11.toArray(CrossPoints[1][1]);
			CrossPoints[1][0]=new AlphaPoint[apList10.size()];
			apList10.toArray(CrossPoints[1][0]);
			CrossPoints[2][0]=new AlphaPoint[apList20.size()];
			apList20.toArray(CrossPoints[2][0]);
			CrossPoints[2][1]=new AlphaPoint[apList21.size()];
			apList21.toArray(CrossPoints[2][1]);
			CrossPoints[2][2]=new AlphaPoint[apList22.size()];
			apList22.toArray(CrossPoints[2][2]);
			CrossPoints[1][2]=new AlphaPoint[apList12.size()];
			apList12.toArray(CrossPoints[1][2]);
			CrossPoints[0][2]=new AlphaPoint[apList02.size()];
			apList02.toArray(CrossPoints[0][2]);
			CrossPoints[0][1]=new AlphaPoint[apList01.size()];
			apList01.toArray(CrossPoints[0][1]);
			CrossPoints[0][0]=new AlphaPoint[apList00.size()];
			apList00.toArray(CrossPoints[0][0]);
		}

		// Final BrushRect adjustment
		BrushRectLeft=Math.min(BrushRectLeft,CursorRectLeft);
		BrushRectRight=Math.max(BrushRectRight,CursorRectRight);
		BrushRectTop=Math.min(BrushRectTop,CursorRectTop);
		BrushRectBottom=Math.max(BrushRectBottom,CursorRectBottom);
		// Inclusive sizes: bounds 0..106 give 107, and after the shift below, with offset 53, left
		// is -53 and right is 53.
		BrushRectWidth=BrushRectRight-BrushRectLeft+1;
		BrushRectHeight=BrushRectBottom-BrushRectTop+1;
		// Shifted into the same centre-relative space as the AlphaPoint coordinates.
		BrushRectLeft-=baseDirectOffsetX;
		BrushRectRight-=baseDirectOffsetX;
		BrushRectTop-=baseDirectOffsetY;
		BrushRectBottom-=baseDirectOffsetY;

		// Calculate CursorRect width and height
		CursorRectWidth=CursorRectRight-CursorRectLeft+1;
		CursorRectHeight=CursorRectBottom-CursorRectTop+1;

		// Adjust to be relative to center point
		CursorRectLeft-=baseDirectOffsetX;
		CursorRectRight-=baseDirectOffsetX;
		CursorRectTop-=baseDirectOffsetY;
		CursorRectBottom-=baseDirectOffsetY;
	}
	/**
	 * Clears output, then walks a Bresenham line from (x0,y0) toward (x2,y2). It collects each
	 * cell that lies inside the map and has a non-null entry with alpha above 0. The start cell is
	 * left out and the goal cell is checked, except when start and goal are the same cell.
	 */
	protected final void getEdge(int x0,int y0,int x2,int y2,int x1,int y1,AlphaPoint[][]map,ArrayList<java.awt.Point>output){
		// The side length is taken from the inner array; the constructor's map is square, so it
		// bounds both x and y.
		int sz=map[0].length;
		// Clearing first is what lets the constructor pass topList and its siblings in to have
		// their contents replaced.
		output.clear();

		// With no direction to step in, only the single cell is checked.
		if(x0==x2&&y0==y2){ // If starting point equals goal point
			// Return point only if it's valid
			if(x0>=0&&x0<sz&&y0>=0&&y0<sz&&map[x0][y0]!=null&&map[x0][y0].a>0)
				output.add(new java.awt.Point(x0,y0));
		}else{ // Points are different: Bresenham line towards the goal
			// sx and sy hold the step signs and dx and dy the absolute spans. The doubled values
			// keep the error term in integers.
			int dy,dx,sy,sx;
			dy=y2-y0;
			dx=x2-x0;
			if(dy<0){dy=-dy;sy=-1;}
			else sy=1;
			if(dx<0){dx=-dx;sx=-1;}
			else sx=1;
			int dy2=(dy<<1);
			int dx2=(dx<<1);
			int x=x0;
			int y=y0;
			// Steps along the longer axis, one cell per iteration, and moves along the shorter
			// axis when the error turns non-negative.
			if(dx2>dy2){
				// Example, (0,0) to (4,2): err starts at 0 and the walk yields (1,1), (2,1), (3,2)
				// and (4,2).
				int err=dy2-(dx2>>1);
				while(x!=x2){
					if(err>=0){y+=sy;err-=dx2;}
					x+=sx;
					err+=dy2;
					// Check and add valid point
					if(x>=0&&x<sz&&y>=0&&y<sz&&map[x][y]!=null&&map[x][y].a>0)
						output.add(new java.awt.Point(x,y));
				}
			}else{
				// Example, (10,5) to (10,10): dx is 0, so err stays at -5, x never changes, and
				// the walk yields (10,6) through (10,10).
				int err=dx2-(dy2>>1);
				while(y!=y2){
					if(err>=0){x+=sx;err-=dy2;}
					y+=sy;
					err+=dx2;
					// Check and add valid point
					if(x>=0&&x<sz&&y>=0&&y<sz&&map[x][y]!=null&&map[x][y].a>0)
						output.add(new java.awt.Point(x,y));
				}
			}
		}
	}
	/**
	 * Draws the brush outline centred on p, using the same rotate-then-squash transform the
	 * constructor used for the footprint. It leaves g translated, rotated, scaled and in XOR mode
	 * afterwards.
	 */
	public final void drawCursor(java.awt.Point p,java.awt.Graphics2D g,double zoom){
		// Scales and rounds to the nearest pixel; Width 11 at zoom 1.5 gives pos (7.5+0.5) = 8 and
		// size (16.5+0.5) = 17.
		int pos=(int)(CursorDrawRectPos*zoom+0.5),size=(int)(CursorDrawRectSize*zoom+0.5);
		// In XOR mode a second identical call at the same point and zoom restores the pixels
		// underneath, which erases the cursor.
		g.setXORMode(Color.white);
		g.translate(p.x,p.y);
		g.rotate(dRotation);
		g.scale(1d,1d-dEccentricity);
		g.drawOval((-pos),(-pos),size,size);
	}
	/**
	 * Compares only the four clamped integer settings, so widths 300 and 255 give equal brushes.
	 * Rotations 10 and 190, which produce the same dRotation, compare unequal.
	 */
	public final boolean equals(Object obj){
		if(obj instanceof BrushImplRegular){
			BrushImplRegular brs=(BrushImplRegular)obj;
			return Width==brs.Width&&Eccentricity==brs.Eccentricity&&Softness==brs.Softness&&Rotation==brs.Rotation;
		}else
			return false;
	}
	/**
	 * Uses the mean of the two scales and truncates. Width 40 with scales 0.5 and 1.5 stays 40,
	 * and Width 10 at 0.05 truncates to 0, which the constructor raises to 1.
	 */
	public final Brush getScaledInstance(double hScale,double vScale){
		return new BrushImplRegular((int)(Width*((hScale+vScale)/2)),Eccentricity,Softness,Rotation,null);
	}

	/**
	 * Appends a RegularBrush element with Width, Eccentricity, Softness and Rotation children, in
	 * that order, each holding the clamped integer as text. Code that reads this format back must
	 * use these element names.
	 */
	public final void writeXML(Document document,Element xmlBrush){
		Element xmlElement,xmlElement2;
		Node xmlNode;
		xmlElement=document.createElement("RegularBrush");
		xmlElement2=document.createElement("Width");
		xmlNode=document.createTextNode(String.valueOf(Width));
		xmlElement2.appendChild(xmlNode);
		xmlElement.appendChild(xmlElement2);
		xmlElement2=document.createElement("Eccentricity");
		xmlNode=document.createTextNode(String.valueOf(Eccentricity));
		xmlElement2.appendChild(xmlNode);
		xmlElement.appendChild(xmlElement2);
		xmlElement2=document.createElement("Softness");
		xmlNode=document.createTextNode(String.valueOf(Softness));
		xmlElement2.appendChild(xmlNode);
		xmlElement.appendChild(xmlElement2);
		xmlElement2=document.createElement("Rotation");
		xmlNode=document.createTextNode(String.valueOf(Rotation));
		xmlElement2.appendChild(xmlNode);
		xmlElement.appendChild(xmlElement2);
		xmlBrush.appendChild(xmlElement);
	}

}
