/*
 * Name with a tag list and an enabled flag, kept in an Archive under short keys 0, 1 and 2. The
 * Archive is passed through the ControllableChannel methods, while readFrom and writeTo map the
 * same fields to binary ids 0, 1 and 2, with the tags nested as a SerializableStringList object.
 * EMPTY is built frozen with a null tag list, and version travels only through copy.
 */
package unnamed;

import java.util.LinkedList;

public class TrustedFriend implements ControllableChannel, BinarySerializable {
    public static final TrustedFriend EMPTY = new TrustedFriend("", null, true);
    private Archive data = new Archive();
    private int version;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public TrustedFriend(String friend, LinkedList<String> tags, boolean freeze) {
        setName(friend);
        setTags(tags);
        // Every friend built through these constructors starts enabled; the no-argument
        // constructor leaves the Archive empty.
        setEnabled(true);
        if (freeze) {
            // Applied only after all three fields are written.
            this.data.freeze();
        }
    }

    public TrustedFriend(String friend, LinkedList<String> tags) {
        this(friend, tags, false);
    }

    public TrustedFriend() {
    }

    public String getName() {
        return this.data.getString((short) 0);
    }

    public void setName(String friend) {
        this.data.setString((short) 0, friend);
    }

    public LinkedList<String> getTags() {
        return this.data.getStrings((short) 1);
    }

    public void setTags(LinkedList<String> tags) {
        this.data.setStrings((short) 1, tags);
    }

    public boolean isEnabled() {
        return this.data.getBoolean((short) 2);
    }

    public void setEnabled(boolean value) {
        this.data.setBoolean((short) 2, value);
    }

    @Override
    public void registerSource(ResultSource source) {
        // Stores the returned Archive itself rather than copying its fields.
        this.data = source.getResult();
    }

    @Override
    public void registerListener(ResultListener target) {
        target.onResult(this.data);
    }

    @Override
    public int getMode() {
        return this.version;
    }

    @Override
    public void setMode(int mode) {
        this.version = mode;
    }

    public TrustedFriend copy() {
        TrustedFriend friend = new TrustedFriend();
        friend.data = this.data.copy();
        friend.version = this.version;
        return friend;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrustedFriend)) {
            return false;
        }
        // Delegates to Archive.equals, so name, tags and the enabled flag all count; version does
        // not.
        return ((TrustedFriend) obj).data.equals(this.data);
    }

    @Override
    public String toString() {
        return new StringBuffer().append("Trusted friend:  " + getName()).toString();
    }

    @Override
    public void readFrom(BinaryReadable stream) {
        setName(stream.readString(0));
        // If the stored object has zero length, readObject yields null and that null is what
        // setTags receives; readBoolean below throws if id 2 is missing.
        setTags((SerializableStringList) stream.readObject(1, SerializableStringList.class));
        setEnabled(stream.readBoolean(2));
    }

    @Override
    public void writeTo(BinaryWritable stream) {
        stream.writeString(0, getName());
        // Tags are copied into a SerializableStringList so they can be written as one nested
        // object through writeObject.
        SerializableStringList tagList = new SerializableStringList();
        for (String tag : getTags()) {
            tagList.add(tag);
        }
        stream.writeObject(1, tagList);
        stream.writeBoolean(2, isEnabled());
    }
}
