package com.garnera.iden.mrm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The phone's Media Center: the files of its folder on the file system, listed through filters
 * that must all match. A file's friendly name is its name without the extension, and its generic
 * ID is taken from its path.
 */
public class ResourceManager {

    /** The Media Center folder, without "file://" */
    public static final String FOLDER = "/c/pictures/";

    private Vector filters = new Vector();

    public void clearFilters() {
        filters.removeAllElements();
    }

    public void addFilter(ResourceFilter filter) {
        filters.addElement(filter);
    }

    /**
     * Returns the resources, in file name order, that pass every filter; null when none does.
     */
    public MediaResource[] getResourceList() throws IOException {
        Vector names = new Vector();
        FileConnection dir = (FileConnection) Connector.open("file://" + FOLDER);
        try {
            if (dir.exists()) {
                for (Enumeration e = dir.list(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    int i = names.size();
                    while (i > 0 && ((String) names.elementAt(i - 1)).compareTo(name) > 0) {
                        i--;
                    }
                    names.insertElementAt(name, i);
                }
            }
        } finally {
            dir.close();
        }
        Vector found = new Vector();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (name.endsWith("/")) {
                continue;
            }
            MediaResource resource = read(FOLDER + name);
            int f = 0;
            while (f < filters.size() && ((ResourceFilter) filters.elementAt(f)).matches(resource)) {
                f++;
            }
            if (f == filters.size()) {
                found.addElement(resource);
            }
        }
        if (found.size() == 0) {
            return null;
        }
        MediaResource[] list = new MediaResource[found.size()];
        found.copyInto(list);
        return list;
    }

    private static MediaResource read(String path) throws IOException {
        MediaResource resource = new MediaResource();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
        try {
            resource.setValue(MediaResource.SIZE, new Integer((int) fc.fileSize()));
            resource.setValue(MediaResource.PROTECTED, new Boolean(!fc.canWrite()));
        } finally {
            fc.close();
        }
        resource.setValue(MediaResource.PATH, path);
        resource.setValue(MediaResource.FRIENDLY_NAME, dot < 0 ? name : name.substring(0, dot));
        resource.setValue(MediaResource.TYPE, new Integer(extension.equals("jpg") || extension.equals("jpeg")
                ? MediaResource.TYPE_PICTURE : 0));
        resource.setValue(MediaResource.TEMPORARY, Boolean.FALSE);
        resource.setValue(MediaResource.GENERIC_ID, new Integer(path.hashCode() & 0x7fffffff));
        return resource;
    }

    /**
     * Returns the pictures with that friendly name, ignoring case, or null when there is none.
     */
    public static MediaResource[] friendlynameExists(String friendlyName) throws IOException {
        ResourceManager manager = new ResourceManager();
        ResourceFilter type = new ResourceFilter();
        type.setFilter(MediaResource.TYPE, ResourceFilter.EQUALS, new Integer(MediaResource.TYPE_PICTURE));
        ResourceFilter name = new ResourceFilter();
        name.setFilter(MediaResource.FRIENDLY_NAME, ResourceFilter.EQUALS_IGNORE_CASE, friendlyName);
        manager.addFilter(type);
        manager.addFilter(name);
        return manager.getResourceList();
    }

    /**
     * Removes the resource's file from Media Center.
     */
    public void deleteResource(MediaResource resource) throws IOException {
        FileConnection fc = (FileConnection) Connector.open("file://" + resource.getValue(MediaResource.PATH));
        try {
            fc.delete();
        } finally {
            fc.close();
        }
    }

    /**
     * Copies the resource's file into Media Center as "friendly name.jpg" and points the resource
     * at the copy, with its size and generic ID. The location argument is not used here: Media
     * Center has one folder.
     */
    public void addResource(MediaResource resource, int location) throws IOException {
        byte[] data = resource.getData();
        FileConnection dir = (FileConnection) Connector.open("file://" + FOLDER);
        try {
            if (!dir.exists()) {
                dir.mkdir();
            }
        } finally {
            dir.close();
        }
        String path = FOLDER + resource.getValue(MediaResource.FRIENDLY_NAME) + ".jpg";
        FileConnection fc = (FileConnection) Connector.open("file://" + path);
        try {
            if (fc.exists()) {
                fc.truncate(0);
            } else {
                fc.create();
            }
            OutputStream out = fc.openOutputStream();
            out.write(data);
            out.close();
        } finally {
            fc.close();
        }
        MediaResource stored = read(path);
        resource.values = stored.values;
    }
}
