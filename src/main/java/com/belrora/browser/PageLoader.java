/*
 * Keeps a lazily created shared instance holding a pending URL; setBrowser and setUrl must precede
 * load(), which hands that URL to the browser screen, then shows a loading message.
 */
package com.belrora.browser;

public final class PageLoader {
	
	private static PageLoader instance = null;
	
	private String pendingUrl;
	
	private Browser browser;

	private PageLoader() {
        unnamed.DownloadManager.getInstance();
    }
	
	
	public final void setUrl(String url) {
		pendingUrl = url;
	}
	
	public final void setBrowser(Browser browser) {
		this.browser = browser;
	}
	
	public final void load() {
		browser.screen.loadUrl(pendingUrl);
                browser.screen.showLoading("Loading...");
	}
	
	public static PageLoader getInstance() {
		if (instance == null) {
			instance = new PageLoader();
		}
		return instance;
	}

}
