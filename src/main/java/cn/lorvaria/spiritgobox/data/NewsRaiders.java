package cn.lorvaria.spiritgobox.data;

/**
 * One article of a list: id, title, picture URL and publication time in Unix seconds.
 */
public class NewsRaiders {
	private String aid;
	private String title;
	private String litpic;
	private String pubdate;

	/**
	 * pubdate must parse as a long count of seconds, since friendly_time2 passes it to
	 * Long.parseLong.
	 */
	public NewsRaiders(String aid, String title, String litpic, String pubdate) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
		this.pubdate = pubdate;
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

	public String getPubdate() {
		return pubdate;
	}
}
