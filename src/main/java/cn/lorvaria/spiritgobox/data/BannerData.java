package cn.lorvaria.spiritgobox.data;

/**
 * One banner article: its id, title and picture URL.
 */
public class BannerData {
	private String aid;
	private String title;
	private String litpic;

	/**
	 * Built by NetAddress from a parsed article, dropping its pubdate.
	 */
	public BannerData(String aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
