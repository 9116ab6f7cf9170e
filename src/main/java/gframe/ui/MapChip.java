package gframe.ui;

import gframe.io.ImageReader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

/**
 * ひとつの画像を様々な画像に切り替えるスプライトクラス
 */
public final class MapChip {
  
  private final int widthPixel;
  private final int heightPixel;
  private final int maxCol;
  
  private int displayWidth;
  private int displayHeight;
  
  private BufferedImage img;
  
  /**
   * 設定されたサイズで画像を読み込む
   * @param  img 画像
   * @param  widthPixel 一つの画像として扱う幅
   * @param  heightPixel 一つの画像として扱う高さ
   */
  public MapChip(BufferedImage img, int widthPixel, int heightPixel){
    this.img = img;
    this.widthPixel = widthPixel;
    this.heightPixel = heightPixel;
    // デフォルトの表示サイズを画像サイズと同じにする
    displayWidth = widthPixel;
    displayHeight = heightPixel;
    // Tiles per row of the sheet; a partial tile at the right edge is ignored. Example: a 100 px
    // wide sheet with 32 px tiles gives 3. A tile width of 0 throws ArithmeticException.
    maxCol = img.getWidth() / widthPixel;
  }
  
  /**
   * 縦横が同じサイズとみなして画像を読み込む
   * @param img 画像
   * @param pixel 一つの画像として扱う幅
   */
  public MapChip(BufferedImage img, int pixel){
    this(img, pixel, pixel);
  }
  
  /**
   * {@link ImageReader} を使って設定されたサイズで画像を読み込む
   * @param  is 画像の入力ストリーム
   * @param  pixel 一つの画像として扱う幅
   */
  public MapChip(InputStream is, int pixel){
    this(ImageReader.read(is), pixel);
  }
  
  /**
   * 表示するサイズを変更する (幅と高さが同じ)
   * @param size 表示するサイズ
   */
  public void setDisplaySize(int size){
    setDisplaySize(size, size);
  }
  
  /**
   * 表示するサイズを変更する
   * @param width 幅
   * @param height 高さ
   */
  public void setDisplaySize(int width, int height){
    displayWidth = width;
    displayHeight = height;
  }
  
  /**
   * 表示されるサイズを取得する
   * @return 幅
   * @see #setDisplaySize
   */
  public int getDisplayWidth(){
    return displayWidth;
  }

  /**
   * 表示されるサイズを取得する
   * @return 高さ
   * @see #setDisplaySize
   */
  public int getDisplayHeight(){
    return displayHeight;
  }
  
  /**
   * 読み込み元左上の起点から幅をもとに転写範囲の始点 x座標を返す
   * @param id 画像のインデックス
   * @return x始点座標
   */
  private int getSourceX(int id){
    // Ids run row by row. With maxCol 3 and 32 px tiles, id 4 is in column 1, so x = 32, and
    // getSourceY puts it in row 1.
    return id % maxCol * widthPixel;
  }

  /**
   * 読み込み元左上の起点から高さをもとに転写範囲の始点 y座標を返す
   * @param id 画像のインデックス
   * @return y始点座標
   */
  private int getSourceY(int id){
    return id / maxCol * heightPixel;
  }

  
  /**
   * idで指定される画像を描画
   * @param g 描画する Graphics2D
   * @param x 転写先の始点x
   * @param y 転写先の始点y
   * @param id 画像のインデックス
   */
  public void draw(Graphics2D g, int x, int y, int id) {
    // 指定した画像の始点
    int sx = getSourceX(id);
    int sy = getSourceY(id);
    // The source tile is scaled to the display size rather than drawn at its own size.
    g.drawImage(img, x, y, x + getDisplayWidth(), y + getDisplayHeight(),
                     sx, sy, sx + widthPixel, sy + heightPixel, null);
  }
  
  /**
   * x座標を反転して描画
   * @param g 描画する Graphics2D
   * @param x 転写先の終点(始点とx座標が逆)
   * @param y 転写先の始点y
   * @param id 画像のインデックス
   */
  public void drawMirror(Graphics2D g, int x, int y, int id) {
    // 指定した画像の始点
    int sx = getSourceX(id);
    int sy = getSourceY(id);
    // Passing the right edge as the first destination x flips the tile horizontally; it still
    // covers x to x + displayWidth.
    g.drawImage(img, x + getDisplayWidth(), y, x, y + getDisplayHeight(),
                     sx, sy, sx + widthPixel, sy + heightPixel, null);
  }

  /**
   * 座標を起点に左上に描画
   * @param g 描画する Graphics2D
   * @param x 転写先の始点x
   * @param y 転写先の終点y
   * @param id 画像のインデックス
   */
  public void drawAtBottomLeft(Graphics2D g, int x, int y, int id) {
    // 画像の始点をスプライト全体の始点にあわせる
    y -= getDisplayHeight();
    draw(g, x, y, id);
  }
  
  /**
   * 座標を起点に左上に反転して描画
   * @param g 描画する Graphics2D
   * @param x 転写先の始点x
   * @param y 転写先の終点y
   * @param id 画像のインデックス
   */
  public void drawAtBottomLeftMirror(Graphics2D g, int x, int y, int id) {
    // x stays the left edge; only y moves from the bottom edge to the top.
    y -= getDisplayHeight();
    drawMirror(g, x, y, id);
  }
  
  /**
   * スプライトから画像を取得する
   * @param id スプライトのID
   * @return 切り出した画像
   */
  public BufferedImage getSubImage(int id){
    // The result shares pixel data with the sheet, so drawing into it changes the sheet. An id
    // past the last row throws RasterFormatException.
    return img.getSubimage(getSourceX(id), getSourceY(id), widthPixel, heightPixel);
  }
}
