/*
 * Holds one meeting's detail as sent by the server: title, times, publisher, body text,
 * attachments, and the lists of people in the read and unread groups. Android can pass it between
 * components because it is Parcelable. Each class writes its fields to a Parcel in a fixed order,
 * and its Parcel constructor reads them back in that same order, so the two must always change
 * together. ReadEntity reuses AttachmentsEntity for its own attachment list. Each nested type's
 * CREATOR is what createTypedArrayList uses to rebuild list elements.
 */
package com.ixlevel.work.huiyi.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HuiYiResponse implements Parcelable {

    private String title;
    private String partTime;
    private String time;
    private String publisher;
    private String content;

    /**
     * Any of the three lists may be null. writeTypedList records a null list as a marker, and
     * createTypedArrayList turns that marker back into null, so a null list comes back as null
     * rather than empty.
     */
    private List<AttachmentsEntity> attachments;

    private List<ReadEntity> read;

    private List<UnreadEntity> unread;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPartTime(String partTime) {
        this.partTime = partTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<AttachmentsEntity> attachments) {
        this.attachments = attachments;
    }

    public void setRead(List<ReadEntity> read) {
        this.read = read;
    }

    public void setUnread(List<UnreadEntity> unread) {
        this.unread = unread;
    }

    public String getTitle() {
        return title;
    }

    public String getPartTime() {
        return partTime;
    }

    public String getTime() {
        return time;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getContent() {
        return content;
    }

    public List<AttachmentsEntity> getAttachments() {
        return attachments;
    }

    public List<ReadEntity> getRead() {
        return read;
    }

    public List<UnreadEntity> getUnread() {
        return unread;
    }

    /**
     * The public no-arg constructor leaves every field null or zero, and Gson fills the fields
     * afterwards by reflection.
     */
    public HuiYiResponse() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the five strings title through content, then the three
        // typed lists. The Parcel constructor must read in exactly this sequence, or later values
        // land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.partTime);
        dest.writeString(this.time);
        dest.writeString(this.publisher);
        dest.writeString(this.content);
        dest.writeTypedList(this.attachments);
        dest.writeTypedList(this.read);
        dest.writeTypedList(this.unread);
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. It is protected, so outside
     * code goes through CREATOR instead.
     */
    protected HuiYiResponse(Parcel in) {
        this.title = in.readString();
        this.partTime = in.readString();
        this.time = in.readString();
        this.publisher = in.readString();
        this.content = in.readString();
        // Each list is rebuilt with its element type's CREATOR; passing the wrong CREATOR would
        // misread every value after it.
        this.attachments = in.createTypedArrayList(AttachmentsEntity.CREATOR);
        this.read = in.createTypedArrayList(ReadEntity.CREATOR);
        this.unread = in.createTypedArrayList(UnreadEntity.CREATOR);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final and
     * be named CREATOR.
     */
    public static final Creator<HuiYiResponse> CREATOR = new Creator<HuiYiResponse>() {
        @Override
        public HuiYiResponse createFromParcel(Parcel source) {
            return new HuiYiResponse(source);
        }

        @Override
        public HuiYiResponse[] newArray(int size) {
            return new HuiYiResponse[size];
        }
    };

    /**
     * One entry of the unread list: two strings, name and head, parcelled in that order.
     */
    public static class UnreadEntity implements Parcelable {
        private String name;
        private String head;


        public UnreadEntity() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.head);
        }

        protected UnreadEntity(Parcel in) {
            this.name = in.readString();
            this.head = in.readString();
        }

        public static final Creator<UnreadEntity> CREATOR = new Creator<UnreadEntity>() {
            @Override
            public UnreadEntity createFromParcel(Parcel source) {
                return new UnreadEntity(source);
            }

            @Override
            public UnreadEntity[] newArray(int size) {
                return new UnreadEntity[size];
            }
        };
    }

    /**
     * One entry of the read list: name, time, a position string, a lat/lng pair and the entry's
     * own attachment list.
     */
    public static class ReadEntity implements Parcelable {
        private String name;
        private String time;
        private String position;
        /**
         * lat and lng are primitives, so an entry built without them holds 0.0 and parcels that
         * value.
         */
        private double lat;
        private double lng;
        private String head;
        private List<AttachmentsEntity> attachments;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public ReadEntity() {
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setAttachments(List<AttachmentsEntity> attachments) {
            this.attachments = attachments;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getPosition() {
            return position;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public List<AttachmentsEntity> getAttachments() {
            return attachments;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.time);
            dest.writeString(this.position);
            // The doubles sit between position and head in the stream, and ReadEntity(Parcel)
            // reads them at the same point.
            dest.writeDouble(this.lat);
            dest.writeDouble(this.lng);
            dest.writeString(this.head);
            dest.writeTypedList(this.attachments);
        }

        protected ReadEntity(Parcel in) {
            this.name = in.readString();
            this.time = in.readString();
            this.position = in.readString();
            this.lat = in.readDouble();
            this.lng = in.readDouble();
            this.head = in.readString();
            // The nested attachment list is rebuilt with AttachmentsEntity.CREATOR, mirroring
            // writeTypedList above.
            this.attachments = in.createTypedArrayList(AttachmentsEntity.CREATOR);
        }

        public static final Creator<ReadEntity> CREATOR = new Creator<ReadEntity>() {
            @Override
            public ReadEntity createFromParcel(Parcel source) {
                return new ReadEntity(source);
            }

            @Override
            public ReadEntity[] newArray(int size) {
                return new ReadEntity[size];
            }
        };
    }

    /**
     * One attachment record made of the path, name, id, thumb and time strings.
     */
    public static class AttachmentsEntity implements Parcelable {
        private String path;
        private String name;
        private String id;
        private String thumb;
        /**
         * time has no accessor here. It is still written and read with the other fields, so a
         * value Gson sets by reflection survives parcelling.
         */
        private String time;

        public AttachmentsEntity() {
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.name);
            dest.writeString(this.id);
            dest.writeString(this.thumb);
            // time comes last in the stream, after thumb, and the constructor below reads it last
            // as well.
            dest.writeString(this.time);
        }

        protected AttachmentsEntity(Parcel in) {
            this.path = in.readString();
            this.name = in.readString();
            this.id = in.readString();
            this.thumb = in.readString();
            this.time = in.readString();
        }

        public static final Creator<AttachmentsEntity> CREATOR = new Creator<AttachmentsEntity>() {
            @Override
            public AttachmentsEntity createFromParcel(Parcel source) {
                return new AttachmentsEntity(source);
            }

            @Override
            public AttachmentsEntity[] newArray(int size) {
                return new AttachmentsEntity[size];
            }
        };
    }
}
