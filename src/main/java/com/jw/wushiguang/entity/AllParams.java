/*
 * Holds the option lists returned in one reply: the job, income, education, nation and relation
 * code tables, plus bank codes and loan purposes. With no setters, each list is filled only by
 * field access and stays null for any key the reply omits.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class AllParams {
    private List<Job> job;
    private List<Income> income;
    private List<Education> education;
    private List<Nation> nation;
    private List<Relation> relation;
    private List<Bankcode> bankcode;
    /**
     * Named loan_used although it holds LoanPurpose entries, so its getter is getLoan_used.
     */
    private List<LoanPurpose> loan_used;

    public List<Job> getJob() {
        return job;
    }

    public List<Income> getIncome() {
        return income;
    }

    public List<Education> getEducation() {
        return education;
    }

    public List<Nation> getNation() {
        return nation;
    }

    public List<Relation> getRelation() {
        return relation;
    }

    public List<Bankcode> getBankcode() {
        return bankcode;
    }

    public List<LoanPurpose> getLoan_used() {
        return loan_used;
    }
}
