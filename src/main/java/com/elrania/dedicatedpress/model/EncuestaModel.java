/*
 * Holds one survey question: its id, its description, a type string and a JSON array of answers.
 * It also has an int tipo, and three int constants (1 to 3) are declared next to it.
 */
package com.elrania.dedicatedpress.model;

import org.json.JSONArray;

public class EncuestaModel {

    /**
     * The constructor and setTipo take any int without checking it against these constants.
     */
    public static final int PREGUNTAAB_ITEM = 1;
    public static final int PREGUNTAMULT_ITEM = 2;
    public static final int PREGUNTART_ITEM = 3;
    int tipo;
    String sqTipo,idSurveyQuestion,sqDesc;
    JSONArray respuestas;


    /**
     * tipo is the last argument even though it is the first field.
     */
    public EncuestaModel(String sqTipo, String idSurveyQuestion, String sqDesc, JSONArray respuestas,int tipo) {
        this.tipo = tipo;
        this.sqTipo = sqTipo;
        this.idSurveyQuestion = idSurveyQuestion;
        this.sqDesc = sqDesc;
        this.respuestas = respuestas;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setSqTipo(String sqTipo) {
        this.sqTipo = sqTipo;
    }

    public void setIdSurveyQuestion(String idSurveyQuestion) {
        this.idSurveyQuestion = idSurveyQuestion;
    }

    public void setSqDesc(String sqDesc) {
        this.sqDesc = sqDesc;
    }

    /**
     * The array is stored by reference. Later changes made through the caller's array, or through
     * getRespuestas, show up here.
     */
    public void setRespuestas(JSONArray respuestas) {
        this.respuestas = respuestas;
    }

    public int getTipo() {
        return tipo;
    }

    public String getSqTipo() {
        return sqTipo;
    }

    public String getIdSurveyQuestion() {
        return idSurveyQuestion;
    }

    public String getSqDesc() {
        return sqDesc;
    }

    public JSONArray getRespuestas() {
        return respuestas;
    }
}
