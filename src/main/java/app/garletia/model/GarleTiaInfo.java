/*
 * Holds a title, message and icon URL, each empty by default.
 */
package app.garletia.model;

public class GarleTiaInfo {
    public String title="";
    public String message="";
    public String iconUrl = "";
}
