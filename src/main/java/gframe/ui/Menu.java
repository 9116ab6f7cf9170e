/*
 * Builds a tree of menus where each node lays out its children in a grid of columns and rows and
 * draws them as a boxed list with a cursor. The root is the object callers drive. The four move
 * methods forward to whichever menu selectedMenu points at. decide first opens the root, then
 * reports the chosen child to the listener and descends into it when it has items, and back climbs
 * to the parent. Each menu keeps its own cursor cell (col, row) and scroll state, from which
 * getIndex derives the child index, and draw recurses so an opened submenu is painted after its
 * parent.
 */
package gframe.ui;

import gframe.state.Drawable;
import gframe.ui.event.MenuEvent;
import gframe.ui.event.MenuListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * カーソルを移動し、選択することができるメニューを構成するクラス
 *
 * <pre>
 * Menu menu = new Menu("");
 * menu.add("コンティニュー");
 * menu.add("セーブ");
 * menu.add("ロード");
 * menu.add("クリア");
 * menu.setFont(f);
 * menu.addMenuListener(this);
 * </pre>
 */
public class Menu implements Drawable{
	
	/**
	 * isOpen decides whether draw shows this menu at all; isSelect decides whether cursor moves
	 * apply, whether the cursor is drawn and which text color is used.
	 */
	private boolean isOpen;
	private boolean isSelect;
	private int x;
	private int y;
	/**
	 * Cursor cell within the visible grid, not a child index; getIndex adds the offsets below to
	 * reach the child.
	 */
	private int col;
	private int row;
	/**
	 * offsetRow scrolls by rows in vertical mode, while offsetCol flips whole pages of maxCol *
	 * maxRow items in horizontal mode.
	 */
	private int offsetCol;
	private int offsetRow;
	private String label;
	private List<Menu> children;
	private Color fontColor;
	private Color backColor;
	private Menu parentMenu;
	/**
	 * Used on the root menu that callers drive: the menu in the tree that currently receives
	 * moves. It stays null until the first decide opens the root, so moves and back do nothing
	 * before that.
	 */
	private Menu selectedMenu;
	private MenuListener ml;
	private String cursorStr;
	private Font font;
	/**
	 * 0 for maxCol or maxRow means that dimension is derived from the child count; the defaults 1
	 * and 0 give a single unlimited column. Scrolling and paging happen only when both are
	 * positive.
	 */
	private int maxCol;
	private int maxRow;
	/**
	 * 0 means the width is measured from the widest label plus cursor.
	 */
	private int itemWidth;
	private boolean isVertical = true;
	
	/**
	 * メニューを構成するアイテムを作る
	 * @param label アイテムのラベル文字列
	 */
	public Menu(String label){
		this.label = label;
		this.children = new ArrayList<>();
		this.fontColor = Color.WHITE;
		this.backColor = Color.BLACK;
		this.maxCol = 1;
		this.cursorStr = "▶";
	}
	
	/**
	 * ▶の代わりに表示するカーソルの文字列を変更する
	 * @param str カーソル
	 */
	public void setCursorString(String str){
		this.cursorStr = str;
	}
	
	/**
	 * 水平方向へ移動する時の制限数を設定する
	 * @param maxCol 水平方向の移動数
	 * @see #setVertical(boolean)
	 */
	public void setMaxCol(int maxCol){
		this.maxCol = maxCol;
	}
	
	/**
	 * 垂直方向へ移動する時の制限数を設定する
	 * @param maxRow 垂直方向の移動数
	 * @see #setVertical(boolean)
	 */
	public void setMaxRow(int maxRow){
		this.maxRow = maxRow;
	}
	
	/**
	 * メニュー表示時のテキスト幅を変更する
	 * @param itemWidth
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	
	/**
	 * 表示を切り替える移動方向を設定する
	 * @param isVertical trueの時、縦に移動したとき表示を変える
	 */
	public void setVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}
	
	/**
	 * 表示するフォントのセット
	 * 子要素の追加時に同じfontが使用される
	 * @param font 表示するフォント
	 */
	public void setFont(Font font){
		// A null font is ignored, so add can pass on a parent's unset font without erasing one
		// already given to the child.
		if(font != null){
			this.font = font;
		}
	}
	
	/**
	 * リスナの登録
	 * @param ml
	 */
	public void addMenuListener(MenuListener ml){
		this.ml = ml;
	}
	
	/**
	 * 描画開始座標の設定
	 * @param x 描画開始のX座標
	 * @param y 描画開始のY座標
	 */
	public void setPoint(int x, int y){
		this.x = x;
		this.y = y;
	}

	/**
	 * アイテムのテキスト文字列
	 * @return label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * サブの項目が空かどうかを判断
	 * @return サブがない場合は<code>true</code>
	 */
	public boolean isEmpty() {
		return children.isEmpty();
	}
	
	/**
	 * 子要素をすべて削除する
	 */
	public void clear(){
		children.clear();
	}
	
	/**
	 * サブメニューのセット
	 * @param menu
	 */
	public void add(Menu menu){
		// The child gets its parent link for back and inherits the font set so far; a font set on
		// the parent later is not passed down.
		menu.setParent(this);
		menu.setFont(font);
		this.children.add(menu);
	}
	
	/**
	 * サブメニューのセット
	 * @param label
	 */
	public void add(String label) {
		add(new Menu(label));	
	}
	
	/**
	 * 親メニューをセット
	 * @param menu 設定する親メニュー
	 */
	private void setParent(Menu menu){
		this.parentMenu = menu;
	}
	
	/**
	 * 親を取得する
	 * @return 現在の親要素
	 */
	public Menu getParent(){
		return parentMenu;
	}
	
	/**
	 * 選択状態にし、メニューを開く
	 */
	private void open() {
		this.isSelect = true;
		this.isOpen = true;
		// A menu opened this way becomes its own selectedMenu; for the root this is where
		// navigation starts.
		this.selectedMenu = this;
	}
	
	/**
	 * 非選択状態にし、メニューを閉じる
	 */
	public void close() {
		this.isSelect = false;
		this.isOpen = false;
	}
	
	/**
	 * 左に移動する
	 */
	public void moveLeft() {
		if(this.selectedMenu != null){
			this.selectedMenu.decHorizontal();
		}
	}
	
	/**
	 * 選択しているカラムを"デクリメント"し新しい状態にする
	 * 要素のさいしょのカラムであればラップが発生し、カーソルが一番右にすすむ
	 */
	private void decHorizontal(){
		if(isOpen && isSelect){
			// At the first column a vertical list scrolls up by up to maxRow rows, horizontal mode
			// turns back a page with the cursor on the last column, and otherwise the cursor wraps
			// to the last column.
			if(0 < col){
				// 左に移動
				col--;
			}else if(isVertical && 0 < offsetRow * maxCol){
				// 上に移動
				offsetRow = Math.max(0, offsetRow - maxRow);
			}else if(0 < offsetCol && !isVertical && isLimitted()){
				offsetCol--;
				col = maxCol - 1;
			}else{
				  // 右方向の右端の場合は最後のアイテムのoffsetCol位置にする
					// (右端から左に移動したと考えるため)
				if(!isVertical && isLimitted() && maxCol * maxRow <= children.size()){
					// Wrapping from the first page jumps to the last one: with 10 children, maxCol
					// 2 and maxRow 3 a page holds 6, so offsetCol becomes 9 / 6 = 1.
					offsetCol = (children.size() - 1) / (maxCol * maxRow);
				}
				// 右に移動
				int max = maxCol;
				// With maxCol 0 the column count is how many maxRow-tall columns the children
				// fill, e.g. 7 children and maxRow 3 give 3.
				if(max == 0){
					// 最大行数で子要素を分けて最大幅を計算する
					max = (children.size() + maxRow - 1) / maxRow;
				}
				col = max - 1;
			}	
		}
	}
	
	/**
	 * 右に移動する
	 */
	public void moveRight() {
		if(this.selectedMenu != null){
			this.selectedMenu.incHorizontal();
		}
	}
	
	/**
	 * 選択しているカラムを"インクリメント"し新しい状態にする
	 * 要素の最大カラムであればラップが発生し、カーソルが一番左にすすむ
	 */
	private void incHorizontal(){
		if(isOpen && isSelect){
			// max is the column count as in decHorizontal. In the scroll-down branch the offset
			// grows by the rows still hidden, capped at maxRow: 10 children, maxCol 2, maxRow 3
			// and offsetRow 0 leave 4 items hidden, ceil(4 / 2) = 2, so offsetRow becomes 2.
			int max = maxCol;
			if(max == 0){
				// 最大行数で子要素を分けて最大幅を計算する
				max = (children.size() + maxRow - 1) / maxRow;
			}
			// At the last column this scrolls down, at most a page, in a limited vertical grid or
			// turns to the next page in horizontal mode. Otherwise it returns to the first column
			// and page, with the row unchanged.
			if(col + 1 < max){
				// 右に移動
				col++;
			}else if(isVertical && isLimitted() && (maxRow + offsetRow) * maxCol < children.size()){
				// 下に移動
				offsetRow += Math.min(maxRow, (children.size() - (maxRow + offsetRow) * maxCol + maxCol - 1) / maxCol);
			}else if(!isVertical && isLimitted() && maxCol * maxRow * (offsetCol + 1) < children.size()){
				offsetCol++;
				col = 0;
			}else{
				// 最初の位置
				offsetCol = 0;
				col = 0;
			}
		}
	}
	
	/**
	 * 上に移動する
	 */
	public void moveUp() {
		if(this.selectedMenu != null){
			this.selectedMenu.decVertical();
		}
	}
	
	/**
	 * 選択している行を"デクリメント"し新しい状態にする
	 * 要素のさいしょの行であればラップが発生し、カーソルが一番下にすすむ
	 */
	private void decVertical(){
		if(isOpen && isSelect){
			// At the top row a limited vertical list scrolls up one row; otherwise the cursor
			// wraps to the bottom row.
			if(0 < row){
				// 上に移動
				row--;
			}else if(isVertical && isLimitted() && 0 < offsetRow){
				//　上に移動
				offsetRow--;
			}else{
				// 下端に移動
				int max = maxRow;
				if(max == 0){
					// 最大列数で子要素を分けて最大行数を計算する
					max = (children.size() + maxCol - 1) / maxCol;
				}
				row = max - 1;
				// The wrapped bottom row must show the last children, so the view scrolls to the
				// end: 10 children, maxCol 2 and maxRow 3 give dif 4, offsetRow 2, and row 2 then
				// holds children 8 and 9.
				if(isVertical && isLimitted()){
					// 一番下の描画領域
					int dif = children.size() - maxCol * max;
					if(0 < dif){
						offsetRow = (dif + maxCol - 1) / maxCol;
					}
				}
			}	
		}
	}
	
	/**
	 * 下に移動する
	 */
	public void moveDown() {
		if(this.selectedMenu != null){
			this.selectedMenu.incVertical();
		}
	}
	
	/**
	 * 選択している行を"インクリメント"し新しい状態にする
	 * 要素の最後の行であればラップが発生し、カーソルが一番上にすすむ
	 */
	private void incVertical(){
		if(isOpen && isSelect){
			int max = maxRow;
			if(max == 0){
				// 最大列数で子要素を分けて最大行数を計算する
				max = (children.size() + maxCol - 1) / maxCol;
			}
			if(row + 1 < max){
				// 下に移動
				row++;
			}else if(isLimitted() && (offsetRow + row + 1) * maxCol < children.size() && isVertical){
				offsetRow++;
			}else{
				// 最初に戻す
				offsetRow = 0;
				row = 0;
			}
		}
	}
	
	/**
	 * キーイベントを受けてセレクトする
	 * 閉じている場合はメニューを開く
	 * 選択された項目について、コールバックを呼び出し、子要素を持つ場合はそのメニューを開く
	 */
	public void decide(){
		// The first call on a closed root only opens and selects it, without notifying the
		// listener.
		if(!isOpen){
			// メニューを開く
			open();
		}else{
			// null when the cursor sits on an empty cell, such as past the last child of a partial
			// page, and then nothing happens.
			Menu menu = selectedMenu.getSelectMenu();
			if(menu == null){
				return;
			}
			// The event carries the chosen child and its index within selectedMenu, read before
			// selectedMenu changes.
			if(this.ml != null){
				ml.select(new MenuEvent(menu, getSelectIndex()));
			}
			// Leaf items only notify. A child with its own items becomes selectedMenu while the
			// old menu stays open but unselected, so it is still drawn in light gray behind.
			if(!menu.isEmpty()){
				// 選択状態の解除
				selectedMenu.deselect();
				selectedMenu = menu;
				selectedMenu.open();
			}
		}	
	}
	
	/**
	 * 現在のメニューから選択されたメニューを返す
	 * @return 選択されたメニュー項目 存在しない場合は<code>null</code>
	 */
	private Menu getSelectMenu(){
		int index = getSelectIndex();
		if(0 <= index && children.size() > index){
			return children.get(index);
		}
		return null;
	}
	
	/**
	 * 選択しているメニューを閉じ、親メニューがあればそちらを選択状態にする
	 */
	public void back(){
		// Closes the current submenu and selects its parent; on the root it only closes, and the
		// next decide reopens it with col and row unchanged.
		if(this.selectedMenu != null){
			this.selectedMenu.close();
			if(this.ml != null){
				ml.deselect(new MenuEvent(selectedMenu, getSelectIndex()));
			}
			if(this.selectedMenu.getParent() != null){
				this.selectedMenu = this.selectedMenu.getParent();
				this.selectedMenu.select();
			}
		}	
	}

	/**
	 * 選択状態にする
	 */
	private void select(){
		this.isSelect = true;
	}
	
	/**
	 * 非選択状態にする
	 */
	private void deselect(){
		this.isSelect = false;
	}
	
	/**
	 * 選択しているメニューアイテムの子要素を描画する
	 * @param g Graphics2D
	 */
	public void draw(Graphics2D g){
		// Closed menus draw nothing, which lets the recursive pass at the end call draw on every
		// child that has items.
		if(!isOpen){
			return;
		}
		if(font != null){
			g.setFont(font);
		}
		FontMetrics fm = g.getFontMetrics();
		drawRect(g, fm);
		g.setColor(getColor());
		int cursorWidth = fm.stringWidth(cursorStr);
		int w = getItemWidth(fm);
		// When both limits are set only one page of cells is drawn; otherwise one cell per child.
		int max = children.size();
		if(0 < maxRow && 0 < maxCol){
			max = maxCol * maxRow;
		}
		// 子要素を描画
		for(int i = 0;i < max;i++){
			// A positive maxCol fills cells row by row; maxCol 0 fills them column by column,
			// maxRow per column, matching getIndex.
			int col = 0 < maxCol ? i % maxCol : i / maxRow;
			int row = 0 < maxCol ? i / maxCol : i % maxRow;
			int x = this.x + col * w;
			// Child index for cell i is shifted by offsetRow whole rows in vertical mode or by
			// offsetCol whole pages otherwise; cells past the last child are skipped.
			int index = offsetRow * maxCol + i;
			if(!isVertical){
				index = offsetCol* (maxCol * maxRow) + i;
			}
			if(children.size() > index){
				Menu menu = children.get(index);
				// Each row is getEachHeight tall, so row r has its baseline at y + r * (ascent +
				// descent + 2 * leading) + leading + ascent; labels are indented by the cursor
				// width.
				g.drawString(menu.getLabel(), x + cursorWidth, y + (row + 1) * (fm.getLeading() + fm.getAscent()) + row * (fm.getDescent() + fm.getLeading()));
			}
		}
		if(isSelect){
			// The cursor uses the visible cell, so it stays put while the offsets scroll items
			// under it.
			g.drawString(cursorStr, this.x + this.col * w, y + (this.row + 1) * (fm.getLeading() + fm.getAscent()) + this.row * (fm.getDescent() + fm.getLeading()));
		}
		for(int i = 0;i < children.size();i++){
			Menu menu = children.get(i);
			if(!menu.isEmpty()){
				// 子要素の描画
				menu.draw(g);
			}
		}
	}
	
	/**
	 * 選択状態によって色を変更する
	 * @return
	 */
	private Color getColor(){
		if(isSelect){
			return fontColor;
		}
		return Color.LIGHT_GRAY;
	}

	/**
	 * メニューの枠、選択位置、スクロール記号を描く
	 * @param g グラフィック
	 * @param fm FontMetrics
	 */
	private void drawRect(Graphics2D g, FontMetrics fm){
		int w = getItemWidth(fm);
		// Box width spans maxCol columns, or the column count derived from maxRow; height spans
		// maxRow rows, or enough rows for all children.
		if(0 < maxCol){
			w *= maxCol;
		}else if(0 < maxRow){
			w *= (children.size() + maxRow - 1) / maxRow;
		}
		int row = this.maxRow;
		if(row == 0){
			row = (children.size() + this.maxCol - 1) / this.maxCol;
		}
		int h = getEachHeight(fm) * row;
		g.setColor(backColor);
		g.fillRect(x, y, w, h);
		g.setColor(Color.GRAY);
		// Gray highlight of the cursor cell, filled before the outline is drawn.
		g.fillRect(x + col * getItemWidth(fm), y + this.row * getEachHeight(fm), getItemWidth(fm), getEachHeight(fm));
		g.setColor(getColor());
		g.drawRect(x, y, w, h);
		// Markers: ▲ above the box while scrolled down, ▼ below while rows stay hidden, ◀ and ▶ at
		// the sides for earlier and later pages in horizontal mode.
		if(0 < offsetRow){
			String cursorStr = "▲";
			int cursorWidth = fm.stringWidth(cursorStr);
			g.drawString(cursorStr, x + (w - cursorWidth) /  2, y);
		}
		if(isLimitted() && isVertical && (maxRow + offsetRow) * maxCol < children.size()){
			String cursorStr = "▼";
			int cursorWidth = fm.stringWidth(cursorStr);
			g.drawString(cursorStr, x + (w - cursorWidth) /  2, y + h + fm.getAscent());
		}
		// 左に移動カーソル描画
		if(0 < offsetCol){
			String cursorStr = "◀";
			int cursorWidth = fm.stringWidth(cursorStr);
			g.drawString(cursorStr, x - cursorWidth, y + (h + getEachHeight(fm)) / 2 - fm.getDescent() - fm.getLeading());
		}
		// 右に移動カーソル描画
		if(isLimitted() && !isVertical && maxCol * maxRow * (offsetCol + 1) < children.size()){
			String cursorStr = "▶";
			g.drawString(cursorStr, x + w, y + (h + getEachHeight(fm)) / 2 - fm.getDescent() - fm.getLeading());
		}
	}
	
	/**
	 * 設定されたアイテム長をもとにテキスト幅の配置を取得する
	 * @param fm FontMetrics
	 * @return データ間の幅
	 */
	private int getItemWidth(FontMetrics fm){
		int w = this.itemWidth;
		if(0 < w){
			return w;
		}
		// Width includes the cursor string because draw indents each label by the cursor.
		for(int i = 0;i < this.children.size();i++){
			String label = this.children.get(i).getLabel();
			w = Math.max(w, fm.stringWidth(label + cursorStr));
		}
		return w;
	}
	
	/**
	 * フォントをもとにテキスト高さの配置を取得する
	 * @param fm FontMetrics
	 * @return データ間の高さ
	 */
	private int getEachHeight(FontMetrics fm){
		// Leading counts twice, matching the row spacing used for baselines in draw.
		return fm.getAscent() + fm.getDescent() + fm.getLeading() * 2;
	}
	
	/**
	 * 座標をリセットする
	 */
	public void resetIndex(){
		// Resets only the menu that currently receives moves, to its first cell, first page and no
		// scroll.
		if(this.selectedMenu != null){
			this.selectedMenu.resetCol();
			this.selectedMenu.resetRow();		
		}
	}

	/**
	 * 座標のうち横位置をリセットする
	 */
	private void resetCol(){
		this.offsetCol = 0;
		this.col = 0;
	}
	
	/**
	 * 座標のうち縦位置をリセットする
	 */
	private void resetRow(){
		this.offsetRow = 0;
		this.row = 0;
	}
	
	/**
	 * 現在選択されているメニューアイテムのインデックスを取得する<br>
	 * @return 選択されたアイテムのインデックス 選択中のメニューが存在しない場合は <code>-1</code>
	 */
	public int getSelectIndex(){
		return selectedMenu == null ? -1 : this.selectedMenu.getIndex();
	}
	
	/**
	 * アイテムのインデックスを取得する<br>
	 * 最低1つはアイテムが存在する前提
	 * @return 選択されたアイテムのインデックス
	 */
	private int getIndex(){
		// maxCol 0 lays the items out column by column, as draw does
		if(maxCol == 0){
			// Column-major: maxRow 3, col 1 and row 2 give 5, with no offsets applied. In the
			// formula below, maxCol 2, maxRow 3, offsetCol 1, row 1 and col 0 give (0 + 1) * 2 + 1
			// * 6 + 0 = 8.
			return col * maxRow + row;
		}
		// 横方向のページ送りでは1ページ分(maxCol * maxRow)ずつずれる
		return ((offsetRow + row) * maxCol + offsetCol * maxCol * maxRow) + col;
	}
	
	/**
	 * 表示数が行数と列数で制限されているかどうか
	 * @return 制限されている場合、<code>true</code>
	 */
	private boolean isLimitted(){
		// True only when both limits are positive; scrolling, paging and the ▼ and ▶ markers
		// depend on it.
		return 0 < maxCol * maxRow;
	}
	
	/**
	 * ラベルや、子要素が一致した場合true
	 */
	public boolean equals(Object obj){
		if(obj instanceof Menu){
			Menu otherMenu = (Menu) obj;
			String otherLabel = otherMenu.label;
			List<Menu> otherChildren = otherMenu.children;
			// Matching non-null labels are enough. Otherwise two menus are equal only when both
			// have items and their child lists are equal item by item, which recurses through this
			// method.
			if(label != null && otherLabel != null && label.equals(otherLabel)){
				return true;
			}
			if(!this.children.isEmpty() && !otherChildren.isEmpty()){
				return this.children.equals(otherChildren);
			}
		}
		return false;
	}

	/**
	 * Menuが開かれているかどうか
	 * @return
	 */
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Menuが選択されているかどうか
	 * @return
	 */
	public boolean isActive() {
		return isSelect;
	}
}
