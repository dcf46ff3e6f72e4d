/*
 * Immutable holder for one assignment: its date, title, subject, teacher, detail text and up to
 * three image addresses. The constructor sets them once and the getters read them back.
 */
package com.galbeno.coaching.Classes;

/**
 * One assignment row of the local assignment table.
 */
public class Assignment {

    /**
     * Package-private with no setters; nothing outside the constructor changes them in this class.
     */
    String assignmentDate, assignmentTitle, subjectName, teacherName, assinmentDetails,
            assignmentImgUrl, assignmentImgUrlOne, assignmentImgUrlTwo;

    /**
     * Arguments follow the assignment table's column order, assignment_date through img_url_two,
     * so a full cursor row maps to getString(0) through getString(7).
     */
    public Assignment(String assignmentDate, String assignmentTitle, String subjectName, String teacherName,
                      String assinmentDetails, String assignmentImgUrl, String assignmentImgUrlOne, String assignmentImgUrlTwo) {
        this.assignmentDate = assignmentDate;
        this.assignmentTitle = assignmentTitle;
        this.subjectName = subjectName;
        this.teacherName = teacherName;
        this.assinmentDetails = assinmentDetails;
        this.assignmentImgUrl = assignmentImgUrl;
        this.assignmentImgUrlOne = assignmentImgUrlOne;
        this.assignmentImgUrlTwo = assignmentImgUrlTwo;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAssinmentDetails() {
        return assinmentDetails;
    }

    public String getAssignmentImgUrl() {
        return assignmentImgUrl;
    }

    public String getAssignmentImgUrlOne() {
        return assignmentImgUrlOne;
    }

    public String getAssignmentImgUrlTwo() {
        return assignmentImgUrlTwo;
    }
}
