/*
 * Description of a scene that can only be written: a numeric id, name, summary and timeout, plus
 * lists of actions, steps and integer ids.
 */
package app.model;

import java.util.List;

public class Scene
{
    private int id;
    private String name;
    private String summary;
    private int timeout;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    /**
     * All three lists stay null until set, and each setter keeps the caller's own list object.
     */
    private List<Action> actions;
    private List<Step> steps;
    private List<Integer> ids;
}
