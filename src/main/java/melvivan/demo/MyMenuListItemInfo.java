/*
 * Holds the mutable state of one menu row, read and written by the adapter. m_type picks which
 * widgets the row shows, using the three constants. The slide fields matter only for SLIDER; the
 * three-argument constructor leaves them at 0 and null.
 */
package melvivan.demo;

class MyMenuListItemInfo {
	
	public static final int MENU_ITEM = 0;
	public static final int SWITCH = 1;
	public static final int SLIDER = 2;
	
	public String m_name;
	public int m_type;
	public boolean m_isSwitchOn;
	
	public int m_minSlideValue;
	public int m_maxSlideValue;
	public int m_currentSlideValue;
	public String m_slideValueTipWords;
	
	
	public MyMenuListItemInfo(String name, int type, boolean isSwitchOn) {
		m_name = name;
		m_type = type;
		m_isSwitchOn = isSwitchOn;
	}
	
	public MyMenuListItemInfo(String name, int type, boolean isSwitchOn, 
			int minSlideValue, int maxSlideValue, int currentSlideValue, String slideValueTipWord) {
		m_name = name;
		m_type = type;
		m_isSwitchOn = isSwitchOn;
		
		m_minSlideValue = minSlideValue;
		m_maxSlideValue = maxSlideValue;
		m_currentSlideValue = currentSlideValue;
		m_slideValueTipWords = slideValueTipWord;
	}
}
