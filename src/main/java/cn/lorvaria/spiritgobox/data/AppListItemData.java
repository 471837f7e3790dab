package cn.lorvaria.spiritgobox.data;

/**
 * One app of the app store's list: id, name, icon URL and the download token.
 */
public class AppListItemData {
	private int id;
	private String name;
	private String imageUrl;
	private String token;

	/**
	 * NetAddress fills missing fields with 0 or empty strings.
	 */
	public AppListItemData(int id, String name, String imageUrl, String token) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.token = token;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getToken() {
		return token;
	}
}
