/*
 * Pairs one QueryQuestion with its list of QueryReply entries; answerdata is null, not empty,
 * until setAnswerdata runs.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class QueryDetail {

    private QueryQuestion question;

    private List<QueryReply> answerdata;

    public QueryQuestion getQuestion() {
        return question;
    }

    public void setQuestion(QueryQuestion question) {
        this.question = question;
    }

    public List<QueryReply> getAnswerdata() {
        return answerdata;
    }

    public void setAnswerdata(List<QueryReply> answerdata) {
        this.answerdata = answerdata;
    }

}
