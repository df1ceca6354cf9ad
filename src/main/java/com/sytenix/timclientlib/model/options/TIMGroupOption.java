package com.sytenix.timclientlib.model.options;

/**
 * A group to create (name, description, members) or to update (groupId and a new name or description).
 */
public class TIMGroupOption {
    private String groupId;
    private String name;
    private String description;
    private String[] members;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getMembers() {
        return members;
    }

    public void setMembers(String[] members) {
        this.members = members;
    }
}
