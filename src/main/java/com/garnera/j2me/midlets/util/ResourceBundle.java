package com.garnera.j2me.midlets.util;

import java.util.Hashtable;

/**
 * The class contains methods to get
 * translated texts depending to the
 * language used. The key used to find
 * the translated texts is a string parameter
 * of the methods getObject and getString.
 * Another parameter of those methods is the name
 * of the bundle class with translated texts
 * to be searched in.
 */
public class ResourceBundle {

    /**
     * Caches the loaded bundle chain for each bundle name, so the classes are loaded only once per
     * name.
     */
    private static Hashtable groups = new Hashtable();
    protected Hashtable resources = new Hashtable();

    private ResourceBundle parent;

    protected ResourceBundle() {}

    public static Object getObject(String name,
                                   String key) {

        ResourceBundle g;

        // Lookup and load run under one lock, so concurrent first calls for one name load it only
        // once.
        synchronized(groups) {

            g = (ResourceBundle) groups.get(name);
            if(g == null) {

                // When no class exists for the name or its locale variants, loadBundle returns
                // null and g.getResource throws NullPointerException.
                g = loadBundle(name);
            }
        }

        return g.getResource(key);
    }


    public Object getResource(String name) {
        Object result = null;

		if (resources != null)
			result = resources.get(name);

        // fall back to the parent bundle
        if(result == null && parent != null) {

            result = parent.getResource(name);
        }
        return result;
    }


    public String getResourceAsString(String name) {
        Object result = null;

		if (resources != null)
			result = resources.get(name);

        // fall back to the parent bundle
        if(result == null && parent != null) {

            result = parent.getResource(name);
        }
        return (String) result;
    }
    /**
     * Returns the translated text associated with the key
     * in the bundle with the given name.
     */
	public static String getString(String name, String key) {
        // A value that is not a String throws ClassCastException; a missing key returns null.
        return (String) getObject(name, key);
    }

	/**
	 * Loads the bundle classes with translated texts for
	 * the given name and the default locale.
	 */
    public static ResourceBundle loadBundle(String name) {

        ResourceBundle g;
        ResourceBundle temp;

        g = null;

        // The default locale is read only when a name is first loaded; changing it later does not
        // affect bundles already cached.
        Locale locale = Locale.getDefaultLocale();
        String language = locale.getLanguage();
        String country  = locale.getCountry();

        try {
            // For name "Texts" with locale en-US, this tries Texts, Texts_en and Texts_en_US. Each
            // class that exists becomes the child of the previous one.
            Class c = Class.forName(name);
            g = (ResourceBundle) c.newInstance();
        } catch(Exception e) { }

        if(language != null) {
            try {
                Class c = Class.forName(name +
                                        '_' + language);
                temp = (ResourceBundle) c.newInstance();
                // The parent may be null when the base class is missing; getResource then stops at
                // this bundle.
                temp.setParent(g);
                g = temp;
            } catch(Exception e) { }

            if(country != null) {

                try {
                    Class c = Class.forName(name +
                                            '_' + language +
                                            '_' + country);
                    temp = (ResourceBundle) c.newInstance();
                    temp.setParent(g);
                    g = temp;
                } catch(Exception e) { }
            }
        }

        // A failed load is not cached, so the next lookup tries again.
        if(g != null) {
            groups.put(name, g);
		}

        return g;
    }

    protected void setParent(ResourceBundle r) {

        parent = r;
    }

    /**
     * The Locale class represents a 
     * particular geographical, political or
     * cultural region. Specific locale values
     * can be set for language and country.
     * As a default it is set to United States English
     * representation of text.
     */
    public static class Locale {
    	// Instance variables
    	private String language = "en";
    	private String country = "US";
    	private static Locale defaultLocale = new Locale("en-US");

    	/**
    	 * Constructor. Accepts string translation locale values
    	 * to be set in the new instance, for example, "en-US".
    	 */
    	public Locale(String transLocale) {
    		super();
    		// Null, or a string without a hyphen, keeps the defaults "en" and "US".
    		if (transLocale != null) {
    			int pos = transLocale.indexOf('-');
    			if (pos != -1) {
    				language = transLocale.substring(0, pos);
    				String strTmp = transLocale.substring(pos + 1);
    					// try to parse country in ISO 3166 alpha-2 upper cased, e.g. DE or DE-BY
    				pos = strTmp.indexOf('-');
    				if (pos == -1) {
    					country = strTmp;
    				} else {
    					country = strTmp.substring(0, pos);
    				}
    			}
    			System.out.println("language = " + language);
    			System.out.println("country = " + country);
    		}
    	}

    	/**
    	 * Creates a locale with the given
    	 * language and country.
    	 */
    	public Locale(String language, String country) {
    		super();
    		// Null values are allowed; loadBundle then skips the language or country variant.
    		this.language = language;
    		this.country = country;
    	}

    	/**
    	 * Return the country
    	 */
    	public String getCountry() { 
    		return country;
    	}

    	/**
    	 * Get the default Locale.
    	 */
    	public static Locale getDefaultLocale() {
    		return defaultLocale;
    	}

    	/**
    	 * Return the language
    	 */
    	public String getLanguage() {
    		return language;
    	}


    	/**
    	 * Set a new default Locale
    	 *@param locale The new default locale to use.
    	 */
    	public static void setDefaultLocale(Locale locale) {
    		defaultLocale = locale;
    	}

    }
}
