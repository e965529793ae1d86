/*
 * Task lifecycle states; sendStatus puts each state's code into a message's status field.
 */
package com.nornelix.vridle.client.constants;

public enum TaskStatus {

    Unknow(0),
    Ready(1),
    Created(2),
    Resume(3),
    Update(4),
    Complete(5),
    Pause(6);

    private int code = 0;

    TaskStatus(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }


}
