/*
 * Builds RabbitMQ message properties whose headers are a copy of the given string map.
 */
package com.calnelor;

import com.rabbitmq.client.AMQP;

import java.util.HashMap;
import java.util.Map;

public class ConvertUitls {

    /** 将消息头转为rabbitmq的消息属性 */
    public static AMQP.BasicProperties convertToRabbitHeader(Map<String, String> headers) {
        return new AMQP.BasicProperties.Builder().headers(new HashMap<>(headers)).build();
    }
}
