/*
 * Shows a message in a boxed window, revealing it one character per update and splitting it into
 * pages. setMessage lays the whole text out with a transparent color. Each update while visible
 * moves charPos forward and lays the text out again with only the unrevealed tail transparent, so
 * line and page breaks never shift as characters appear. decide completes the current page or
 * turns to the next, and after the last page hides the window and sets isEnd. draw paints the
 * current page's lines and, once the page is complete, a blinking cursor. Nothing updates or draws
 * before show, and setMessage must come before decide, which reads the current page.
 */
package gframe.ui;

import gframe.state.Drawable;
import gframe.state.Updatable;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * テキストをウィンドウに描画するクラス
 */
public class MessageWindow implements Updatable, Drawable {
	/**
	 * メッセージが終了状態かどうかを表す
	 */
	private boolean isEnd;
	/**
	 * ウィンドウの範囲
	 */
	private Rectangle rect;
	/**
	 * 出力するテキスト
	 */
	private String message;
	/**
	 * 表示されているかどうかのフラグ
	 */
	private boolean isVisible;
	/**
	 * 出力カウント
	 */
	private int frameCount;
	/**
	 * 指定フォント
	 */
	private Font defaultFont;
	/**
	 * 現在出力している文字の配列要素
	 */
	private int charPos;
	/**
	 * 現在表示しているページの配列要素
	 */
	private int pagePos;
	/**
	 * メッセージを分割したページのリスト
	 */
	private List<Page> pages;
	/**
	 * テキストをもとにした行を表すリスト
	 */
	private List<TextLayout> layouts;
	/**
	 * レイアウト計算用の一時画像
	 */
	private BufferedImage img;
	/**
	 * ページの終わりに表れる記号
	 */
	private String cursorStr;
	/**
	 * ウィンドウの色
	 */
	private Color backgroundColor;
	/**
	 * メッセージの色
	 */
	private Color fontColor;
	/**
	 * 枠の色
	 */
	private Color rectColor;
	
	/**
	 * ウィンドウの位置を決め、テキストを出力する画像を作成
	 * @param rect ウィンドウの範囲
	 * @param font テキスト出力用のフォント
	 */
	public MessageWindow(Rectangle rect, Font font) {
		this.rect = rect;
		this.defaultFont = font;
		this.layouts = new ArrayList<TextLayout>();
		this.pages = new ArrayList<Page>();
		// Never drawn on; it only supplies a FontRenderContext for measuring lines.
		this.img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
		this.cursorStr = "▼";
		this.backgroundColor = Color.BLACK;
		this.fontColor = Color.WHITE;
		this.rectColor = Color.LIGHT_GRAY;
	}
	/**
	 * 出力するメッセージの文字列を指定する
	 * @param message 出力するメッセージ
	 */
	public void setMessage(String message) {
		this.frameCount = 0;
		this.pagePos = 0;
		this.charPos = 0;
		this.isEnd = false;
		this.message = message;
		AttributedString as = new AttributedString(message);
		as.addAttribute(TextAttribute.FONT, defaultFont);
		// 一時的に非表示にしておく
		as.addAttribute(TextAttribute.FOREGROUND, new Color(0,0,0,0));
		// Laying out fully transparent text gives the final breaks and pages before the first
		// update reveals anything.
		calcLayout(as);
	}
	
	/**
	 * テキストボックスを出現させる
	 */
	public void show(){
		isVisible = true;
	}
	
	/**
	 * テキストボックスを隠す
	 */
	public void hide(){
		isVisible = false;
	}
	
	/**
	 * テキストを折り返し、ページ計算をする
	 * @param as テキストを含む属性つき文字列
	 */
	private void calcLayout(AttributedString as) {
		// Rebuilt from scratch on every call, so pages and layouts match the latest attributed
		// string.
		layouts = new ArrayList<TextLayout>();
		pages = new ArrayList<Page>();
		Graphics2D gra = (Graphics2D)img.getGraphics();
		int dy = 0;
		int startLine = 0;
		int startIndex = 0;
		FontRenderContext context = gra.getFontRenderContext();
		LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), context);
	    int position, nIndex, fIndex;
	    boolean createPage = false;
	    // Each pass takes one line: up to and including the next '\n', up to but not including the
	    // next '\f', or as much as fits rect.width.
	    while((position = measurer.getPosition()) < message.length()) {
	      nIndex = message.indexOf('\n', position);
	      fIndex = message.indexOf('\f', position);
	      // A '\f' at the current position is consumed as a discarded layout and flags the next
	      // line to open a new page.
	      if(position == fIndex) {
	        measurer.nextLayout(rect.width, position + 1, false);
	        createPage = true;
	        continue;
	      }
	      boolean existN = position <= nIndex;
	      boolean existF = position < fIndex;
	      // '\f' wins when it comes before the next '\n'; existF uses < because a '\f' exactly at
	      // position was handled above.
	      boolean isNewPage = existF && (!existN || fIndex < nIndex);
	      TextLayout layout;
	      if(isNewPage) {
	        layout = measurer.nextLayout(rect.width, fIndex, false);
	      } else if(existN) {
	        layout = measurer.nextLayout(rect.width, nIndex + 1, false);
	      } else {
	        layout = measurer.nextLayout(rect.width);
	      }
	      if(layout == null) {
	        break;
	      }
	      // Line height; a line that pushes dy past rect.height opens a new page, and dy restarts
	      // at that line's height.
	      float inc = layout.getAscent() + layout.getLeading() + layout.getDescent();
	      dy += inc;
	      // 描画の量が超えた/明示的な改ページがあった時に、ページを作り替える
	      if(rect.height < dy || createPage) {
	        dy = (int)inc;
	        pages.add(new Page(new Point(startIndex, position), new Point(startLine, layouts.size())));
	        startIndex = position;
	        startLine = layouts.size();
	        createPage = false;
	      }
	      layouts.add(layout);
	      dy += layout.getLeading();
	    }
        // 最後のページを追加する
	    pages.add(new Page(new Point(startIndex, position), new Point(startLine, layouts.size())));
	}
	
	/**
	 * 表示中のページを最後まで進める、または次のページに進める
	 * 最後のページであればウィンドウを閉じて終了状態にする
	 */
	public void decide() {
		if(!isVisible){
			return;
		}
		// A page is complete when charPos reaches its end index; then decide turns the page or, on
		// the last page, ends.
		int endIndex = pages.get(pagePos).getEndIndex();
		if(charPos == endIndex) {
			if(pagePos < pages.size() - 1) {
				pagePos++;
			} else {
				isVisible = false;
				isEnd = true;
			}
		} else if(charPos < endIndex - 1) {
			// Mid-page, decide jumps to one before the end so the next update reveals the last
			// character and runs the end-of-page steps there.
			charPos = endIndex - 1;
		}
	}

	/**
	 * カウンタと表示する文字列の配列要素を1つ進める
	 * 一段落文字列出力後、frameCount 初期化
	 */
	public void update(int fc) {
		if(!isVisible){
			return;
		}
		// frameCount drives the cursor blink and restarts at 0 when a page completes, so the
		// cursor shows at once.
		frameCount++;
		if(message != null) {
			int endIndex = pages.get(pagePos).getEndIndex();
			if(charPos < endIndex) {
				charPos++;
				if(charPos == endIndex) {
					frameCount = 0;
					if(pagePos == pages.size() - 1) {
						// 読み込みが終了状態
						isEnd = true;
					}
				}
			}	
			if(message.length() < charPos) {
				return;
			}
			AttributedString as = new AttributedString(message);
			as.addAttribute(TextAttribute.FONT, defaultFont);
			// With every character revealed no transparent range is added, since AttributedString
			// rejects an empty attribute range.
			if(charPos < message.length()){
				// 途中までを表示する
				as.addAttribute(TextAttribute.FOREGROUND, new Color(0,0,0,0), charPos, message.length());
			}
			calcLayout(as);
		}
	}
	
	/**
	 * 文字列を表示する
	 */
	public void draw(Graphics2D g) {
		if(!isVisible){
			return;
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(backgroundColor);
		g.fill(rect);
		g.setColor(rectColor);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
		if(layouts.isEmpty()){
			return;
		}
		g.setColor(fontColor);
		TextLayout layout;
		Page page;
		int dy = 0;
		if(pagePos < pages.size()) {
			page = pages.get(pagePos);
			// ある一定の行範囲を描画(ページ) 
			for(int i = page.getStartLine();i < page.getEndLine();i++) {
				if(layouts.size() > i) {
					layout = layouts.get(i);
					dy += layout.getAscent();
					layout.draw(g, rect.x, rect.y + dy);
					dy += layout.getDescent() + layout.getLeading();
				}
			}
			if(charPos == page.getEndIndex()) {
				// Blink period of 16 frames: the cursor shows on frames 0 to 7 and hides on 8 to
				// 15.
				if((frameCount % 16) < 8) {
					FontMetrics fm = g.getFontMetrics(defaultFont);
					g.setFont(defaultFont);
					// Right-aligned, with its baseline on the window's bottom edge.
					g.drawString(cursorStr, rect.x + rect.width - fm.stringWidth(cursorStr), rect.y + rect.height);
				}
			}
		}
	}
	
	/**
	 * 出力中かどうかの返す
	 * @return 出力中の場合<code>true</code>
	 */
	public boolean isVisible() {
		return isVisible;
	}
	
	/**
	 * 出力が終了したかどうかを返す
	 * @return 出力が終了した場合<code>true</code> 
	 */
	public boolean isEnd(){
		return isEnd;
	}
	
	/**
	 * ウィンドウの背景色の変更
	 * @param c 背景色
	 */
	public void setBackground(Color c) {
		backgroundColor = c;
	}

	/**
	 * メッセージの色の変更
	 * @param c メッセージの色
	 */
	public void setColor(Color c) {
		fontColor = c;
	}

	/**
	 * 枠の色の変更
	 * @param c 枠の色
	 */
	public void setRectColor(Color c) {
		rectColor = c;
	}
}
