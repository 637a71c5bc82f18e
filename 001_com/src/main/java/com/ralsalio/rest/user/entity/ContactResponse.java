/*
 * Models one contact entry mapped from JSON by Jackson: names, email and phone lists, flags stored
 * as 0/1 integers, and a "|"-separated rank string. Boolean views such as isFavoris and isToShow
 * translate the integer flags, and getRankList parses the rank string into integers on each call.
 * compareTo orders contacts alphabetically by last name, falling back to first name, so a list of
 * contacts can be passed to Collections.sort.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ContactResponse extends GenericJsonEntity implements Comparable<ContactResponse> {

    private static final String TAG = ContactResponse.class.getName();
    // Networks possible
    public static final String NETWORK_APP = "app";

    //Json object (same like JSON)
    @JsonProperty("FIRSTNAME")
    private String firstName = "";
    @JsonProperty("BIRTHDAY")
    private String birthday = "";
    @JsonProperty("ISBLOCKED")
    private int isBlocked = 0;
    @JsonProperty("LASTNAME")
    private String lastName = "";

    @JsonProperty("EMAILS")
    private List<String> emails = new LinkedList<>();

    @JsonProperty("PHONES")
    private List<String> phones = new LinkedList<>();

    /**
     * Defaults to 1, so a contact whose JSON lacks TOSHOW counts as shown, and isToShow is true
     * only for the value 1.
     */
    @JsonProperty("TOSHOW")
    private Integer inAddressBook = 1;

    /**
     * setIsFavoris stores only 0 or 1, and isFavoris reports true only for 1, so any other value
     * read from JSON counts as not favourite.
     */
    @JsonProperty("ISFAVORIS")
    private int isFavoris = 0;

    @JsonProperty("NETWORKS")
    private List<String> networks = new ArrayList<>();

    @JsonProperty("ACCURACY")
    private String accuracy;

    @JsonProperty("URL_IMAGE_PROFILE")
    private String urlImageProfile;

    @JsonProperty("ID")
    private String id;

    @JsonProperty("IDCCC")
    private String idccc;

    @JsonProperty("UPDATEDATE")
    private String updateDate;

    @JsonProperty("LONGITUDE")
    private String longitude;

    @JsonProperty("LATITUDE")
    private String latitude;

    @JsonProperty("ISRECENT")
    private int isRecent;

    /**
     * Holds the raw rank string, such as "3|7|2", which getRankList parses; the setter stores it
     * unchecked.
     */
    @JsonProperty("RANK")
    private String rankArray;

    @JsonProperty("POSTAL_ADDRESS")
    private String postalAddress;

    /**
     * Local selection flag with no JsonProperty mapping, changed only through setChecked.
     */
    private boolean checked = false;




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getIdccc() {
        return idccc;
    }

    public void setIdccc(String idccc) {
        this.idccc = idccc;
    }

    /**
     * Coordinates are kept as the strings sent; nothing here parses them.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUrlImageProfile() {
        return urlImageProfile;
    }

    public void setUrlImageProfile(String urlImageProfile) {
        this.urlImageProfile = urlImageProfile;
    }


    public List<String> getEmails() {
        return emails;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getEmails.
     */
    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public boolean isToShow() {
        return inAddressBook == 1;
    }

    public void setToShow(Integer inAddressBook) {
        this.inAddressBook = inAddressBook;
    }

    /**
     * Prints only the names, ids, emails, favourite flag and networks; phones, ranks and location
     * are left out.
     */
    @Override
    public String toString() {
        return "ContactResponse{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", id='" + id + '\'' +
                ", idccc='" + idccc + '\'' +
                ", emails=" + emails +
                ", isFavoris=" + isFavoris +
                ", networks=" + networks +
                '}';
    }

    /**
     * Each contact's sort key is its last name, or its first name when the last name is null or
     * empty, and keys are compared with case-sensitive String.compareTo. Example: last name
     * "Smith" against a contact with first name "Anna" and an empty last name gives
     * "Smith".compareTo("Anna") > 0, so Anna sorts first. Uppercase letters order before
     * lowercase, so "anna" sorts after "Smith".
     */
    @Override
    public int compareTo(ContactResponse another) {
        if (getLastName() != null && !getLastName().equals("")) {
            if (another.getLastName() != null && !another.getLastName().equals("")) {
                return getLastName().compareTo(another.getLastName());

            } else {
                if (getLastName() != null && !getLastName().equals("")) {
                    return getLastName().compareTo(another.getFirstName());
                }
                return getFirstName().compareTo(another.getFirstName());
            }

        } else {
            // getLastName() is null or empty
            if (another.getLastName() != null && !another.getLastName().equals("")) {
                // This contact has no last name, so its first name stands in as the key and must
                // be non-null.
                return getFirstName().compareTo(another.getLastName());

            } else {
                return getFirstName().compareTo(another.getFirstName());
            }

        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<String> getNetworks() {
        return networks;
    }

    public void setNetworks(List<String> networks) {
        this.networks = networks;
    }

    public boolean isFavoris() {
        return (isFavoris == 1) ? true : false;
    }

    public void setIsFavoris(boolean isFavoris) {
        if (isFavoris) {
            this.isFavoris = 1;
        } else {
            this.isFavoris = 0;
        }

    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getRankArray() {
        return rankArray;
    }

    public void setRankArray(String rankArray) {
        this.rankArray = rankArray;
    }

    /**
     * Returns null, not an empty list, for null, "" or " ". Otherwise it splits on "|", which is
     * escaped because split takes a regex, and skips empty pieces. Example: "3|7||2" yields [3, 7,
     * 2]. A piece that is not an integer, such as " 4", makes Integer.valueOf throw
     * NumberFormatException. A new list is built on every call.
     */
    public ArrayList<Integer> getRankList() {
        // Ranks are a "|"-separated string
        if( rankArray == null ||
            rankArray.equals("")||
            rankArray.equals(" ")) {
            return null;
        }else{
            String[] rankStringArray = rankArray.split("\\|");
            ArrayList<Integer> list = new ArrayList<>();
            for(String rank: rankStringArray) {
                if (!rank.equals("")&& !rank.equals("|")) {
                    list.add(Integer.valueOf(rank));
                }
            }
            return list;
        }
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public int getIsRecent() {
        return isRecent;
    }

    public void setIsRecent(int isRecent) {
        this.isRecent = isRecent;
    }
}
