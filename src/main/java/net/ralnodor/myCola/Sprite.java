/*
 * Cuts a sprite-sheet bitmap into equal frames in row-major order and draws the selected frame at
 * mX, mY. setFrame chooses the frame, setPosition or move places it, and paint or doDraw draws it
 * with an anti-aliased paint.
 */
package net.ralnodor.myCola;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class Sprite extends ABsprite {
	private Bitmap mainImg;
	private Bitmap[] cutimg;
	private int currentFm;
	private int sizeFm;
	int mX, mY;
	private int mwidth, mheight;
	private Paint m1_paint = new Paint();

	Sprite() {
	}

	Sprite(Bitmap m_bitmap, int m_width, int m_height) {
		mwidth = m_width;
		mheight = m_height;
		try {
			mainImg = m_bitmap;
			int width = mainImg.getWidth();
			int height = mainImg.getHeight();
			// Integer division drops partial edge frames; a 100 by 40 sheet cut into 32 by 32
			// frames gives 3 columns, 1 row and 3 frames.
			int m_cols = width / m_width;
			int m_rows = height / m_height;
			cutimg = new Bitmap[m_cols * m_rows];
			sizeFm = cutimg.length;
			for (int i = 0; i < m_rows; i++) {
				for (int j = 0; j < m_cols; j++) {
					cutimg[i * m_cols + j] = Bitmap.createBitmap(mainImg,
							mwidth * j, mheight * i, mwidth, mheight);
				}
			}
		} catch (Exception ex) {
		}
		m1_paint.setAntiAlias(true);
	}

	public void set_Img(Bitmap m_bitmap, int m_width, int m_height) {

	}

	@Override
	void doMove() {

	}

	@Override
	void doDraw(Canvas canvas) {
		paint(canvas);
	}

	@Override
	void paint(Canvas canvas) {
		// currentFm must lie between 0 and getSize() minus 1.
		canvas.drawBitmap(cutimg[currentFm], mX, mY, m1_paint);
	}

	@Override
	void setFrame(int m_fm) {
		currentFm = m_fm;
	}

	int getFrame() {
		return currentFm;
	}

	int getSize() {
		return sizeFm;
	}

	@Override
	void setPosition(int m_x, int m_y) {
		mX = m_x;
		mY = m_y;
	}

	void move(int m_x, int m_y) {
		// Moves where paint draws, mX and mY, and the inherited x and y alike.
		x += m_x;
		y += m_y;
		mX += m_x;
		mY += m_y;
	}

	void defineReferencePixel(int m_x, int m_y) {

	}
}
